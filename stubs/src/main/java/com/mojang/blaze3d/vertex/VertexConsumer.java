/* Stand-in for Minecraft's VertexConsumer: putBulkData writes a baked quad vertex by vertex. */
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Vec3i;
import net.minecraft.util.FastColor;
import net.neoforged.neoforge.client.extensions.IVertexConsumerExtension;

import org.joml.Vector3f;

public interface VertexConsumer extends IVertexConsumerExtension {
    void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float normalX, float normalY, float normalZ);

    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green, float blue,
            float alpha, int[] light, int overlay, boolean colorized) {
        int[] vertices = quad.getVertices();
        Vec3i face = quad.getDirection().getNormal();
        Vector3f normal = pose.transformNormal(face.getX(), face.getY(), face.getZ(), new Vector3f());
        Vector3f position = new Vector3f();
        // This stub always writes four vertices, whereas Minecraft takes the count from the vertex
        // array length divided by its stride of eight.
        for (int vertex = 0; vertex < 4; vertex++) {
            int source = vertex * 8;
            int baked = colorized ? vertices[source + 3] : -1;
            float shade = brightness[vertex];
            int color = FastColor.ARGB32.color((int) (alpha * (baked >>> 24 & 255)), (int) ((baked & 255) * shade * red),
                (int) ((baked >>> 8 & 255) * shade * green), (int) ((baked >>> 16 & 255) * shade * blue));
            pose.pose().transformPosition(Float.intBitsToFloat(vertices[source]), Float.intBitsToFloat(vertices[source + 1]),
                Float.intBitsToFloat(vertices[source + 2]), position);
            applyBakedNormals(normal, vertices, vertex, pose.normal());
            addVertex(position.x(), position.y(), position.z(), color, Float.intBitsToFloat(vertices[source + 4]),
                Float.intBitsToFloat(vertices[source + 5]), overlay, applyBakedLighting(light[vertex], vertices, vertex),
                normal.x(), normal.y(), normal.z());
        }
    }
}
