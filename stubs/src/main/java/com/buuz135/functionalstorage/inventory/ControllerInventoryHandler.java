/*
 * Stand-in for Functional Storage's ControllerInventoryHandler: spreads its slots over the connected
 * handlers, and reaches a slot's handler only while the drawers' list still contains it.
 * invalidateSlots drops the slot map, which the next access builds again.
 */
package com.buuz135.functionalstorage.inventory;

import java.util.ArrayList;
import java.util.List;

import com.buuz135.functionalstorage.util.ConnectedDrawers;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class ControllerInventoryHandler implements IItemHandler {
    private final ConnectedDrawers drawers;
    private List<Target> slots;

    private record Target(IItemHandler handler, int slot) {
    }

    public ControllerInventoryHandler(ConnectedDrawers drawers) {
        this.drawers = drawers;
    }

    private List<Target> slots() {
        if (slots == null) {
            slots = new ArrayList<>();
            for (IItemHandler handler : drawers.getItemHandlers()) {
                for (int i = 0; i < handler.getSlots(); i++) slots.add(new Target(handler, i));
            }
        }
        return slots;
    }

    public void invalidateSlots() {
        slots = null;
    }

    @Override
    public int getSlots() {
        return slots().size();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        Target target = slots().get(slot);
        if (!drawers.getItemHandlers().contains(target.handler)) return ItemStack.EMPTY;
        return target.handler.getStackInSlot(target.slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        Target target = slots().get(slot);
        if (!drawers.getItemHandlers().contains(target.handler)) return stack;
        return target.handler.insertItem(target.slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        Target target = slots().get(slot);
        if (!drawers.getItemHandlers().contains(target.handler)) return ItemStack.EMPTY;
        return target.handler.extractItem(target.slot, amount, simulate);
    }
}
