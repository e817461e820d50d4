/*
 * Stand-in for NeoForge's IVertexConsumerExtension: the default hooks that fold a baked quad's own
 * light and normal into a vertex. Written from their callers, not NeoForge's bytecode.
 */
package net.neoforged.neoforge.client.extensions;

import org.joml.Matrix3f;
import org.joml.Vector3f;

public interface IVertexConsumerExtension {
    default int applyBakedLighting(int light, int[] vertices, int vertex) {
        int baked = vertices[vertex * 8 + 6];
        return Math.max(light & 0xFFFF, baked & 0xFFFF) | Math.max(light >>> 16 & 0xFFFF, baked >>> 16 & 0xFFFF) << 16;
    }

    default void applyBakedNormals(Vector3f normal, int[] vertices, int vertex, Matrix3f transform) {
        int packed = vertices[vertex * 8 + 7];
        byte x = (byte) packed;
        byte y = (byte) (packed >>> 8);
        byte z = (byte) (packed >>> 16);
        if (x != 0 || y != 0 || z != 0) normal.set(x / 127.0F, y / 127.0F, z / 127.0F).mul(transform);
    }
}
