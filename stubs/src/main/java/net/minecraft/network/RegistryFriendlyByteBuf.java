/* Stand-in for Minecraft's RegistryFriendlyByteBuf: a view of a Netty buffer, with var-ints and registries. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import net.minecraft.core.RegistryAccess;

@SuppressWarnings("deprecation")
public class RegistryFriendlyByteBuf extends DuplicatedByteBuf {
    /** The stand-in's items are written by id, so the registries are not needed. */
    public RegistryFriendlyByteBuf(ByteBuf buffer, RegistryAccess registries) {
        super(buffer);
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte part = readByte();
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }
}
