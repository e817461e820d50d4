/*
 * Splits a menu's item list into one or more size-bounded binary packets and applies them to a
 * client menu. prepare walks the list and writes a header of menu id, state id and a fixed-width
 * entry count, followed by slot and stack pairs. It closes a packet whenever the next entry would
 * pass 256 KiB or 8192 entries. Instances built by prepare hold only encoded bytes and can be
 * sent, while instances built by decode hold parsed slots and stacks and can only be applied.
 */
package com.tornevia.performance;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class ColossalBinaryPayload implements CustomPacketPayload {
    /**
     * MAX_BYTES caps one packet at 262144 bytes, header included, and MAX_ENTRIES caps the entries
     * per packet.
     */
    public static final int MAX_BYTES = 256 * 1024;
    public static final int MAX_ENTRIES = 8192;
    public static final CustomPacketPayload.Type<ColossalBinaryPayload> TYPE =
        new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("gundam_perfonrmance_fixes", "colossal_contents_v1"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ColossalBinaryPayload> CODEC =
        new StreamCodec<>() {
            @Override public void encode(RegistryFriendlyByteBuf buffer, ColossalBinaryPayload packet) {
                // Decoded instances keep no bytes, so they cannot be encoded again.
                if (packet.encoded == null) throw new IllegalStateException("Receive-only packet");
                buffer.writeBytes(packet.encoded);
            }

            @Override public ColossalBinaryPayload decode(RegistryFriendlyByteBuf buffer) {
                // Rejects the packet before parsing anything, so an oversized one allocates
                // nothing.
                if (buffer.readableBytes() > MAX_BYTES) throw new IllegalArgumentException("Oversized contents packet");
                int menu = buffer.readVarInt();
                int state = buffer.readVarInt();
                // The count is a fixed four-byte int, matching the placeholder written by header.
                int count = buffer.readInt();
                if (count < 0 || count > MAX_ENTRIES) throw new IllegalArgumentException("Invalid entry count");
                int[] slots = new int[count];
                List<ItemStack> stacks = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    slots[i] = buffer.readVarInt();
                    // Only negative slots are rejected here; the upper bound is checked against
                    // the real menu in apply.
                    if (slots[i] < 0) throw new IllegalArgumentException("Invalid slot");
                    stacks.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer));
                }
                // Bytes left over after count entries mean the header and body disagree, so the
                // packet is refused.
                if (buffer.isReadable()) {
                    throw new IllegalArgumentException("Unexpected trailing contents data");
                }
                return new ColossalBinaryPayload(menu, state, slots, stacks);
            }
        };
    /**
     * Set only on the send side; the four fields below are set only on the receive side.
     */
    private final byte[] encoded;
    private final int menuId;
    private final int stateId;
    private final int[] indices;
    private final List<ItemStack> stacks;

    private ColossalBinaryPayload(byte[] encoded) {
        this.encoded = encoded;
        menuId = -1; stateId = -1; indices = null; stacks = null;
    }

    private ColossalBinaryPayload(int menuId, int stateId, int[] indices, List<ItemStack> stacks) {
        encoded = null; this.menuId = menuId; this.stateId = stateId; this.indices = indices; this.stacks = stacks;
    }

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    /**
     * Receive-side packets report zero.
     */
    public int bytes() { return encoded == null ? 0 : encoded.length; }

    /**
     * Null entries in contents are skipped, and each written entry keeps its list index as its
     * slot number. All packets together are limited to 128 * MAX_BYTES, which is 32 MiB. Any
     * failure throws instead of returning partial packets, and the buffer is released in finally
     * either way.
     */
    public static List<ColossalBinaryPayload> prepare(int menu, int state, List<ItemStack> contents,
        RegistryAccess registries) {
        List<ColossalBinaryPayload> result = new ArrayList<>();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        int count = 0;
        int totalBytes = 0;
        try {
            int countOffset = header(buffer, menu, state);
            for (int slot = 0; slot < contents.size(); slot++) {
                ItemStack stack = contents.get(slot);
                if (stack == null) continue;
                // before marks where this entry starts, so the entry can be cut off if it does not
                // fit.
                int before = buffer.writerIndex();
                buffer.writeVarInt(slot);
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack);
                // Entry does not fit: close the current packet and start a new one with this entry
                if (count > 0 && (buffer.writerIndex() > MAX_BYTES || count >= MAX_ENTRIES)) {
                    // Truncates the entry just written, since finish copies only up to the writer
                    // index.
                    buffer.writerIndex(before);
                    ColossalBinaryPayload packet = finish(buffer, countOffset, count);
                    totalBytes += packet.bytes();
                    result.add(packet);
                    if (totalBytes > 128 * MAX_BYTES) {
                        throw new IllegalArgumentException("Snapshot exceeds bounded staging budget");
                    }
                    // clear resets both indices, so the next header starts at offset 0 and
                    // countOffset is taken again.
                    buffer.clear();
                    count = 0;
                    countOffset = header(buffer, menu, state);
                    buffer.writeVarInt(slot);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, stack);
                }
                // Reaching here over budget means one entry alone, with a fresh header, exceeds
                // 256 KiB.
                if (buffer.writerIndex() > MAX_BYTES) throw new IllegalArgumentException("Individual stack exceeds packet budget");
                count++;
            }
            if (count > 0) {
                ColossalBinaryPayload packet = finish(buffer, countOffset, count);
                // This check runs before the add, while the in-loop check runs after it; either
                // way the exception discards the whole list.
                if (totalBytes + packet.bytes() > 128 * MAX_BYTES) {
                    throw new IllegalArgumentException("Snapshot exceeds bounded staging budget");
                }
                result.add(packet);
            }
            return result;
        } finally {
            buffer.release();
        }
    }

    /** Writes menu and state ids plus a placeholder entry count; returns the count's offset. */
    private static int header(RegistryFriendlyByteBuf buffer, int menu, int state) {
        buffer.writeVarInt(menu); buffer.writeVarInt(state);
        int index = buffer.writerIndex();
        // A fixed-width int instead of a varint lets finish overwrite the count with setInt
        // without shifting the entries that follow.
        buffer.writeInt(0);
        return index;
    }

    /**
     * Patches the real count into the header and copies bytes 0 up to the writer index into a new
     * array, so the packet stays valid after the buffer is cleared or released.
     */
    private static ColossalBinaryPayload finish(RegistryFriendlyByteBuf buffer, int countOffset, int count) {
        buffer.setInt(countOffset, count);
        byte[] bytes = new byte[buffer.writerIndex()];
        buffer.getBytes(0, bytes);
        return new ColossalBinaryPayload(bytes);
    }

    public void apply(AbstractContainerMenu menu) {
        // Packets for another container id, and prepared packets that have no parsed indices, are
        // ignored.
        if (indices == null || menu.containerId != menuId) return;
        // Every index is checked before any write, so one out-of-range slot drops the whole packet
        // instead of applying part of it.
        for (int slot : indices) if (slot >= menu.slots.size()) return;
        // indices and stacks are parallel: entry i puts stacks.get(i) into slot indices[i], each
        // write tagged with the same stateId.
        for (int i = 0; i < indices.length; i++) menu.setItem(indices[i], stateId, stacks.get(i));
    }

    public void apply(AbstractContainerMenu menu, RegistryAccess registries) {
        // A decoded packet applies directly, while a prepared one is first parsed through CODEC so
        // the same size, count and slot checks run. For example, a prepared packet with 3 entries
        // decodes into 3 indices and then takes the path above.
        if (encoded == null) {
            apply(menu);
            return;
        }
        // wrappedBuffer shares the array without copying it, and release in finally frees the
        // wrapper.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(encoded), registries);
        try {
            CODEC.decode(buffer).apply(menu);
        } finally {
            buffer.release();
        }
    }
}
