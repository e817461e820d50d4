/* Stand-in for CyclopsCore's SimpleInventoryCommon: item slots with a state counter that moves with every change. */
package org.cyclops.cyclopscore.inventory;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Fixed array of stacks starting empty; every setItem call bumps the state counter.
 */
public class SimpleInventoryCommon implements Container {
    private final ItemStack[] items;
    private int state;

    public SimpleInventoryCommon(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        state++;
    }

    public int getState() {
        return state;
    }
}
