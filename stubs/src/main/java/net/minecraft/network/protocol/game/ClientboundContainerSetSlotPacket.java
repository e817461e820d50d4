/* Stand-in for Minecraft's slot packet: the client sets a slot of its open menu, or the carried stack. */
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int containerId, int stateId, int slot, ItemStack item) {
    public void handle(Player client) {
        if (containerId == -1) {
            client.containerMenu.setCarried(item);
        } else if (containerId == client.containerMenu.containerId) {
            client.containerMenu.setItem(slot, stateId, item);
        }
    }
}
