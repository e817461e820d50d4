/*
 * Registers an optional client-bound payload for Colossal Chest contents, but only when the
 * colossalchests and cyclopscore mods are installed at exactly the versions listed. If either
 * check fails, nothing is registered. On the client, a received packet is applied only if the open
 * menu is a Colossal Chest container, and the payload then checks the menu id and slot bounds
 * itself.
 */
package com.tornevia.performance;

import java.util.Arrays;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "gundam_perfonrmance_fixes", bus = EventBusSubscriber.Bus.MOD)
public final class ColossalBinaryNetwork {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Version checks are exact string matches, so any other release, or an absent mod, skips
        // registration entirely.
        if (!supported("colossalchests", "1.9.1") || !supported("cyclopscore", "1.30.0", "1.30.1")) return;
        event.registrar("gpf_colossal_binary_1").optional().playToClient(
            ColossalBinaryPayload.TYPE,
            ColossalBinaryPayload.CODEC,
            (ColossalBinaryPayload packet, IPayloadContext context) -> {
                // Only apply while the client still has a Colossal Chest menu open
                if (context.player().containerMenu instanceof ContainerColossalChest) {
                    packet.apply(context.player().containerMenu, context.player().registryAccess());
                }
            });
        LoggerFactory.getLogger("GundamPerformanceFixes")
            .info("[GPF] Optional binary Colossal synchronization registered");
    }

    /**
     * Returns false when the mod is missing, and otherwise true only if its version string equals
     * one of the given strings.
     */
    private static boolean supported(String id, String... versions) {
        return ModList.get().getModContainerById(id)
            .map(container -> Arrays.asList(versions).contains(container.getModInfo().getVersion().toString()))
            .orElse(false);
    }
}
