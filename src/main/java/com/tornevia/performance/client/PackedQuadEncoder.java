/*
 * Writes a standard baked quad's four vertices straight into a BufferBuilder, applying brightness,
 * tint, alpha, light, overlay and the pose transform itself. It returns false without writing
 * anything when any precondition fails, and counts each quad it writes in emitted.
 */
package com.tornevia.performance.client;

import com.tornevia.performance.QuadEncodingSafety;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.ByteOrder;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Vec3i;
import net.minecraft.util.FastColor;

import org.joml.Vector3f;

public final class PackedQuadEncoder {
  /**
   * Quads written so far; IrisBindingDiagnostics reads its growth per session.
   */
  public static long emitted;

  private PackedQuadEncoder() {
  }

  /**
   * Boolean.getBoolean is true only when the property's value is "true", ignoring case, so any
   * other value leaves encoding on.
   */
  public static boolean enabled = !Boolean.getBoolean("gpf.disablePackedQuadEncoding");

  public static boolean emit(
      VertexConsumer consumer, PoseStack.Pose pose, BakedQuad quad, float[] brightness,
      float red, float green, float blue, float alpha, int[] light, int overlay,
      boolean colorized) {
    // Every check runs before any vertex is written, so a false return never leaves a partial
    // quad. The exact-class tests also reject subclasses.
    if (!enabled
        || !QuadEncodingSafety.hooksMatch
        || consumer.getClass() != BufferBuilder.class
        || quad.getClass() != BakedQuad.class
        || ByteOrder.nativeOrder() != ByteOrder.LITTLE_ENDIAN
        || brightness.length < 4
        || light.length < 4) {
      return false;
    }

    int[] quadVertices = quad.getVertices();
    // As read below, each of the four vertices takes 8 ints: position x, y, z; color; u, v; light;
    // packed normal.
    if (quadVertices.length != 32) {
      return false;
    }

    // The transformed face normal is the fallback for vertices whose packed normal is zero. Once a
    // vertex supplies its own normal, the vector keeps that value for the following vertices.
    Vec3i faceNormal = quad.getDirection().getNormal();
    Vector3f normal = pose.transformNormal(
        faceNormal.getX(), faceNormal.getY(), faceNormal.getZ(), new Vector3f());
    Vector3f position = new Vector3f();
    int[] colors = new int[4];
    // The cast truncates, so alpha 1.0 gives 255.
    int packedAlpha = (int) (alpha * 255.0F);
    for (int vertex = 0; vertex < 4; vertex++) {
      int source = vertex * 8;
      int sourceColor = quadVertices[source + 3];
      float bakedRed;
      float bakedGreen;
      float bakedBlue;
      // Colorized multiplies each baked color byte (red in the low byte) by brightness and tint.
      // For example, a byte of 200 with brightness 0.8 and red 1.0 gives 160. Otherwise the baked
      // color is ignored and 255 is used.
      if (colorized) {
        bakedRed = (sourceColor & 255) * brightness[vertex] * red;
        bakedGreen = ((sourceColor >>> 8) & 255) * brightness[vertex] * green;
        bakedBlue = ((sourceColor >>> 16) & 255) * brightness[vertex] * blue;
      } else {
        bakedRed = brightness[vertex] * red * 255.0F;
        bakedGreen = brightness[vertex] * green * 255.0F;
        bakedBlue = brightness[vertex] * blue * 255.0F;
      }
      // For example, alpha 0.5 with a baked alpha byte of 255 gives 127.5, which truncates to 127.
      int bakedAlpha = colorized
          ? (int) (alpha * ((sourceColor >>> 24) & 255) / 255.0F * 255.0F)
          : packedAlpha;
      colors[vertex] = FastColor.ARGB32.color(
          bakedAlpha, (int) bakedRed, (int) bakedGreen, (int) bakedBlue);
    }

    for (int vertex = 0; vertex < 4; vertex++) {
      int source = vertex * 8;
      int quadLight = quadVertices[source + 6];
      // Each 16-bit half takes the larger of the passed light and the quad's own light. For
      // example, 0x00A00050 with 0x00300080 gives 0x00A00080.
      int combinedLight = Math.max(light[vertex] & 0xFFFF, quadLight & 0xFFFF)
          | Math.max((light[vertex] >> 16) & 0xFFFF, (quadLight >>> 16) & 0xFFFF) << 16;
      pose.pose()
          .transformPosition(
              Float.intBitsToFloat(quadVertices[source]),
              Float.intBitsToFloat(quadVertices[source + 1]),
              Float.intBitsToFloat(quadVertices[source + 2]), position);
      int packedNormal = quadVertices[source + 7];
      // The bytes are signed, so dividing by 127 gives components of about -1 to 1, which are then
      // rotated by the pose's normal matrix.
      byte x = (byte) packedNormal;
      byte y = (byte) (packedNormal >>> 8);
      byte z = (byte) (packedNormal >>> 16);
      if (x != 0 || y != 0 || z != 0) {
        normal.set(x / 127.0F, y / 127.0F, z / 127.0F);
        normal.mul(pose.normal());
      }
      consumer.addVertex(
          position.x(), position.y(), position.z(), colors[vertex],
          Float.intBitsToFloat(quadVertices[source + 4]),
          Float.intBitsToFloat(quadVertices[source + 5]),
          overlay, combinedLight, normal.x(), normal.y(), normal.z());
    }
    emitted++;
    return true;
  }
}
