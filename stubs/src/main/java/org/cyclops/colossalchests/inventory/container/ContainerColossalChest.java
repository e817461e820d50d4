/*
 * Stand-in for Colossal Chests' ContainerColossalChest: a menu over the chest's inventory. A
 * listening player is synced through updateCraftingInventory, whose own body sends one slot packet
 * a slot, then the carried stack; the first sync is flagged by firstDetectionCheck.
 */
package org.cyclops.colossalchests.inventory.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;

public class ContainerColossalChest extends AbstractContainerMenu {
    private final SimpleInventoryCommon inventory;
    private final List<Slot> chestSlots = new ArrayList<>();
    private boolean firstDetectionCheck = true;

    public ContainerColossalChest(int containerId, SimpleInventoryCommon inventory) {
        super(containerId);
        this.inventory = inventory;
        for (int i = 0; i < inventory.getContainerSize(); i++) chestSlots.add(addSlot(new Slot(inventory, i)));
    }

    public Container getContainerInventory() {
        return inventory;
    }

    public void addSlotListener(ServerPlayer player) {
        updateCraftingInventory(player, slots.stream().map(Slot::getItem).toList());
        firstDetectionCheck = false;
    }

    public void updateCraftingInventory(ServerPlayer player, List<ItemStack> contents) {
        for (int slot = 0; slot < contents.size(); slot++) {
            // A null entry is a slot that this sync leaves out.
            if (contents.get(slot) != null) {
                player.connection.send(new ClientboundContainerSetSlotPacket(containerId, incrementStateId(), slot, contents.get(slot)));
            }
        }
        player.connection.send(new ClientboundContainerSetSlotPacket(-1, incrementStateId(), -1, getCarried()));
    }
}
