/*
 * Stand-in for Minecraft's server connection: delivers packets to its client player. The client has
 * a payload channel when it runs the mod (modded) and the type is registered.
 */
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ServerGamePacketListenerImpl {
    public final Player client;
    private final boolean modded;
    public int sent;

    public ServerGamePacketListenerImpl(Player client, boolean modded) {
        this.client = client;
        this.modded = modded;
    }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return modded && PayloadRegistrar.CLIENTBOUND.containsKey(type.id());
    }

    public void send(ClientboundContainerSetSlotPacket packet) {
        sent++;
        packet.handle(client);
    }
}
