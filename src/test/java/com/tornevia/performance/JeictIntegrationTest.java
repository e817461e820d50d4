/*
 * Checks how colossal chest menus plug into CraftingTreeMenuInventorySources. The integration
 * registers on a client tick only once a player exists. It gives a chest menu a version built from
 * its identity hash and its inventory state. Separate JVM runs through HostSession.example show
 * that other mod versions, or a missing mod, skip the integration.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lhy.jeict.api.CraftingTreeMenuInventorySources;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;
import org.junit.jupiter.api.Test;

class JeictIntegrationTest {
    @Test
    void afterATickWithAPlayerAColossalMenusVersionComesFromItsInventoryState() {
        // With no player, sources holds exactly one entry after the tick.
        Minecraft.getInstance().player = null;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(1, CraftingTreeMenuInventorySources.sources().size());
        Minecraft.getInstance().player = new Player();
        String log = HostSession.log(() -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
        assertTrue(log.contains("[GPF] JEI Crafting Tree / Colossal Chest integration ENABLED"), log);

        SimpleInventoryCommon inventory = new SimpleInventoryCommon(3);
        ContainerColossalChest chest = new ContainerColossalChest(1, inventory);
        // The identity hash, read as unsigned, fills the high 32 bits. The low bits start at 0 and
        // become 1 after one setItem, which gives identity | 1.
        long identity = Integer.toUnsignedLong(System.identityHashCode(chest)) << 32;
        assertEquals(identity, CraftingTreeMenuInventorySources.version(chest, null));
        inventory.setItem(2, new ItemStack(new Item("minecraft:diamond"), 1));
        assertEquals(identity | 1, CraftingTreeMenuInventorySources.version(chest, null));
        AbstractContainerMenu plain = new AbstractContainerMenu(2) {
        };
        // A menu that is not a colossal chest gets the hash of an empty list.
        assertEquals(List.of().hashCode(), CraftingTreeMenuInventorySources.version(plain, null));
    }

    @Test
    void otherVersionsOfTheThreeModsSkipTheIntegration() throws Exception {
        // Each change runs in a JVM of its own: a newer jeict, no colossalchests at all, or an
        // older cyclopscore.
        for (String[] change : new String[][] {{"jeict", "1.0.1"}, {"colossalchests", null}, {"cyclopscore", "1.29.0"}}) {
            String output = HostSession.example(change);
            assertTrue(output.contains("[GPF] JEI Crafting Tree / Colossal Chest integration SKIPPED: missing or unsupported"), output);
        }
    }
}
