/* Stand-in for Minecraft's BufferBuilder: keeps the vertices it is given. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
    }

    @Override
    public void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        // Kept as records in a list, unlike Minecraft, which packs bytes by vertex format.
        vertices.add(new Vertex(x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ));
    }
}
