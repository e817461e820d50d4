/*
 * Exercises colossal chest syncing in two ways: by opening a chest for a ServerPlayer, and by
 * calling ColossalBinaryPayload's prepare, CODEC decoding and apply directly. open builds a
 * nine-slot client menu with a stale stack in slot 1, and a server menu with stacks in slots 0 and
 * 4 plus a carried stack. assertSynced expects every slot except 1, and also the carried stack, to
 * match the server. Packet counts are read from the connection's sent counter, and decode errors
 * are checked by their messages.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;
import org.junit.jupiter.api.Test;

class ColossalSyncTest {
    /**
     * The server's slot 1 is always empty, so this stack staying on the client shows whether empty
     * slots were sent.
     */
    private static final ItemStack STALE = stack("minecraft:dirt", 1);

    private static ItemStack stack(String id, int count) {
        return new ItemStack(new Item(id), count);
    }

    private static List<ItemStack> contents(AbstractContainerMenu menu) {
        return menu.slots.stream().map(Slot::getItem).toList();
    }

    /**
     * Builds a chest menu with the given window id over an inventory sized to the list, and fills
     * each slot in order.
     */
    private static ContainerColossalChest menu(int id, List<ItemStack> stacks) {
        SimpleInventoryCommon inventory = new SimpleInventoryCommon(stacks.size());
        for (int slot = 0; slot < stacks.size(); slot++) inventory.setItem(slot, stacks.get(slot));
        return new ContainerColossalChest(id, inventory);
    }

    /** Opens a chest holding two stacks for a client whose menu shows a stale stack in slot 1. */
    private static ServerPlayer open(boolean channel, ItemStack second, ContainerColossalChest[] server) {
        Player client = new Player();
        List<ItemStack> stale = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        stale.set(1, STALE);
        client.containerMenu = menu(3, stale);
        // channel is handed to the connection. The tests show that true sends one packet for the
        // first sync and false sends three.
        ServerPlayer player = new ServerPlayer(new ServerGamePacketListenerImpl(client, channel));
        List<ItemStack> stacks = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        stacks.set(0, stack("minecraft:diamond", 5));
        stacks.set(4, second);
        server[0] = menu(3, stacks);
        server[0].setCarried(stack("minecraft:stick", 2));
        // Registering the player as a slot listener sends the first full sync to the client.
        server[0].addSlotListener(player);
        return player;
    }

    private static void assertSynced(ContainerColossalChest server, Player client) {
        List<ItemStack> expected = new ArrayList<>(contents(server));
        // Slot 1 is empty on the server but must still hold STALE on the client.
        expected.set(1, STALE);
        assertEquals(expected, contents(client.containerMenu));
        assertEquals(server.getCarried(), client.containerMenu.getCarried());
    }

    @Test
    void binaryPacketsCarryTheFirstSyncWithoutEmptySlotsAndLaterSyncsWhole() {
        ContainerColossalChest[] server = new ContainerColossalChest[1];
        ServerPlayer player = open(true, stack("minecraft:iron_ingot", 64), server);
        // With the channel present, a single packet carries the whole first sync.
        assertEquals(1, player.connection.sent);
        assertSynced(server[0], player.connection.client);
        // A second registration syncs everything, empty slots included. This clears the stale
        // stack, and the contents now match exactly.
        server[0].addSlotListener(player);
        assertEquals(contents(server[0]), contents(player.connection.client.containerMenu));
    }

    @Test
    void withoutTheChannelOrWithAStackTooLargeTheChestSendsItself() {
        ContainerColossalChest[] server = new ContainerColossalChest[1];
        ServerPlayer player = open(false, stack("minecraft:iron_ingot", 64), server);
        // Without the channel, the chest's own sync goes out as three packets and still leaves
        // slot 1 stale.
        assertEquals(3, player.connection.sent);
        assertSynced(server[0], player.connection.client);
        // A stack whose id has 300000 characters is too large for the binary path, so the same
        // three-packet route is used even though the channel is present.
        player = open(true, stack("x".repeat(300_000), 1), server);
        assertEquals(3, player.connection.sent);
        assertSynced(server[0], player.connection.client);
    }

    @Test
    void packetsSplitAtTheByteAndEntryLimitsWithinTheStagingBudget() {
        ItemStack big = stack("b".repeat(100_000), 1);
        // Three stacks with 100000-character ids exceed one packet's byte limit and are split into
        // two packets.
        List<ColossalBinaryPayload> packets = ColossalBinaryPayload.prepare(3, 0, List.of(big, big, big), RegistryAccess.EMPTY);
        assertEquals(2, packets.size());
        // MAX_ENTRIES + 1 small stacks are split into two packets by the entry limit. Applying
        // both packets in order restores every slot.
        List<ItemStack> many = Collections.nCopies(ColossalBinaryPayload.MAX_ENTRIES + 1, stack("minecraft:stone", 1));
        packets = ColossalBinaryPayload.prepare(3, 0, many, RegistryAccess.EMPTY);
        assertEquals(2, packets.size());
        ContainerColossalChest target = menu(3, Collections.nCopies(many.size(), ItemStack.EMPTY));
        packets.forEach(packet -> packet.apply(target, RegistryAccess.EMPTY));
        assertEquals(many, contents(target));
        // 129 stacks with 262000-character ids exceed the staging budget, so prepare throws
        // instead of returning packets.
        ItemStack huge = stack("h".repeat(262_000), 1);
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
            () -> ColossalBinaryPayload.prepare(3, 0, Collections.nCopies(129, huge), RegistryAccess.EMPTY));
        assertEquals("Snapshot exceeds bounded staging budget", error.getMessage());
    }

    /**
     * Writes varints 3 and 0, then the given body, and returns the message of the exception that
     * CODEC.decode throws on it.
     */
    private static String rejection(Consumer<RegistryFriendlyByteBuf> body) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        buffer.writeVarInt(3);
        buffer.writeVarInt(0);
        body.accept(buffer);
        return assertThrows(IllegalArgumentException.class, () -> ColossalBinaryPayload.CODEC.decode(buffer)).getMessage();
    }

    @Test
    void decodingRejectsBadCountsSlotsAndTrailingData() {
        // The entry count is a plain int. Both a count above MAX_ENTRIES and a negative count are
        // rejected.
        assertEquals("Invalid entry count", rejection(buffer -> buffer.writeInt(ColossalBinaryPayload.MAX_ENTRIES + 1)));
        assertEquals("Invalid entry count", rejection(buffer -> buffer.writeInt(-1)));
        assertEquals("Invalid slot", rejection(buffer -> {
            buffer.writeInt(1);
            // A single entry whose slot varint is negative is rejected.
            buffer.writeVarInt(-1);
        }));
        assertEquals("Unexpected trailing contents data", rejection(buffer -> {
            // A count of zero followed by one extra byte fails the trailing-data check.
            buffer.writeInt(0);
            buffer.writeByte(0);
        }));
        // MAX_BYTES of zeros would read as a zero count plus trailing data, yet the size check is
        // the one that reports.
        assertEquals("Oversized contents packet", rejection(buffer -> buffer.writeZero(ColossalBinaryPayload.MAX_BYTES)));
    }

    @Test
    void packetsForAnotherMenuOrWithAnOutOfRangeSlotChangeNothing() {
        List<ItemStack> stacks = new ArrayList<>(Collections.nCopies(10, ItemStack.EMPTY));
        stacks.set(0, stack("minecraft:diamond", 1));
        ContainerColossalChest other = menu(4, Collections.nCopies(10, ItemStack.EMPTY));
        // Packets prepared for window 3 and applied to a menu with id 4 leave every slot empty.
        ColossalBinaryPayload.prepare(3, 0, stacks, RegistryAccess.EMPTY).forEach(packet -> packet.apply(other, RegistryAccess.EMPTY));
        assertEquals(Collections.nCopies(10, ItemStack.EMPTY), contents(other));
        stacks.set(9, stack("minecraft:emerald", 1));
        ContainerColossalChest smaller = menu(3, Collections.nCopies(5, ItemStack.EMPTY));
        // Slot 9 does not exist in a five-slot menu, and then nothing at all is written, not even
        // slot 0's diamond.
        ColossalBinaryPayload.prepare(3, 0, stacks, RegistryAccess.EMPTY).forEach(packet -> packet.apply(smaller, RegistryAccess.EMPTY));
        assertEquals(Collections.nCopies(5, ItemStack.EMPTY), contents(smaller));
    }
}
