/*
 * Stand-in for NeoForge's PacketDistributor: encodes the payload with its registered codec, decodes
 * the bytes and hands the result to the registered handler on the player's client.
 */
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(PayloadRegistrar.CLIENTBOUND.get(payload.type().id()), payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, ServerPlayer player) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        try {
            registration.codec().encode(buffer, (T) payload);
            T received = registration.codec().decode(buffer);
            Player client = player.connection.client;
            // The payload is decoded and handed to the handler at once on the calling thread,
            // whereas NeoForge writes it to the player's connection for the client to decode.
            registration.handler().handle(received, () -> client);
        } finally {
            buffer.release();
        }
    }
}
