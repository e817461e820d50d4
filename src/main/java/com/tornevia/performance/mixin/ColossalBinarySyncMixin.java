/*
 * Replaces the Colossal Chests contents sync with binary payloads when the player's connection has
 * the ColossalBinaryPayload channel. The head injection builds every payload from the menu's
 * container id, state id and contents, then sends them, resends the carried stack and cancels the
 * target method. If the channel is missing or preparation throws, it returns without cancelling,
 * so the target method's own sending runs.
 */
package com.tornevia.performance.mixin;

import com.tornevia.performance.ColossalBinaryPayload;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// All payloads are prepared before the send begins, so a preparation failure leaves the
// original multi-message sender as a complete fallback.
@Mixin(value = ContainerColossalChest.class, remap = false)
public abstract class ColossalBinarySyncMixin {
    /**
     * Static, so it is shared by every chest menu: the info line is logged at most once per class
     * load.
     */
    @Unique private static boolean gpf$binarySyncReported;

    @Inject(method = "updateCraftingInventory", at = @At("HEAD"), cancellable = true, require = 1)
    private void gpf$binaryContents(ServerPlayer player, List<ItemStack> contents, CallbackInfo ci) {
        // Returning without ci.cancel() lets updateCraftingInventory run normally for clients that
        // lack the channel.
        if (!player.connection.hasChannel(ColossalBinaryPayload.TYPE))
            return;
        // The cast through Object is needed because the mixin class does not extend the menu type
        // in source; at runtime this is the chest container.
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        List<ColossalBinaryPayload> packets;
        try {
            packets = ColossalBinaryPayload.prepare(menu.containerId, menu.getStateId(),
                contents, player.registryAccess());
        } catch (RuntimeException error) {
            LoggerFactory.getLogger("GundamPerformanceFixes")
                .debug("[GPF] Binary contents preparation fell back to original sender", error);
            return;
        }
        // Packets are sent in the order prepare returned them, and the carried-stack packet
        // follows, using window id -1 and slot -1, the vanilla form for the cursor stack.
        for (ColossalBinaryPayload packet : packets) {
            PacketDistributor.sendToPlayer(player, packet);
        }
        // Resend the carried stack after the binary contents.
        player.connection.send(new ClientboundContainerSetSlotPacket(
            -1, menu.getStateId(), -1, menu.getCarried()));
        if (!gpf$binarySyncReported) {
            gpf$binarySyncReported = true;
            LoggerFactory.getLogger("GundamPerformanceFixes").info(
                "[GPF] Binary Colossal synchronization active; native storage and slot semantics retained");
        }
        // Cancelling only here, after a successful send, keeps the two senders from both running
        // for the same update.
        ci.cancel();
    }
}
