/* Stand-in for NeoForge's ItemStackHandler: slots of one item kind each, up to 64 items. */
package net.neoforged.neoforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack held = stacks[slot];
        if (stack.isEmpty() || !held.isEmpty() && !held.item().equals(stack.item())) return stack;
        // Every slot is capped at a fixed 64 here, whereas NeoForge's handler caps at the smaller
        // of the slot limit and the stack's own maximum stack size.
        int moved = Math.min(stack.count(), 64 - held.count());
        if (!simulate) stacks[slot] = stack.copyWithCount(held.count() + moved);
        return stack.copyWithCount(stack.count() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack held = stacks[slot];
        int moved = Math.min(amount, held.count());
        if (!simulate) stacks[slot] = held.copyWithCount(held.count() - moved);
        return held.copyWithCount(moved);
    }
}
