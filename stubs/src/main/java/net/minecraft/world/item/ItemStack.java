/* Stand-in for Minecraft's ItemStack: an item and a count, written as count then item id. */
package net.minecraft.world.item;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record ItemStack(Item item, int count) {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ItemStack stack) {
            buffer.writeVarInt(stack.isEmpty() ? 0 : stack.count);
            if (stack.isEmpty()) return;
            // The id is written as length-prefixed UTF-8 text with no data components, unlike
            // Minecraft, which writes a registry id and a component patch.
            byte[] id = stack.item.id().getBytes(StandardCharsets.UTF_8);
            buffer.writeVarInt(id.length);
            buffer.writeBytes(id);
        }

        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buffer) {
            int count = buffer.readVarInt();
            if (count <= 0) return EMPTY;
            byte[] id = new byte[buffer.readVarInt()];
            buffer.readBytes(id);
            return new ItemStack(new Item(new String(id, StandardCharsets.UTF_8)), count);
        }
    };

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public ItemStack copyWithCount(int count) {
        return count <= 0 ? EMPTY : new ItemStack(item, count);
    }
}
