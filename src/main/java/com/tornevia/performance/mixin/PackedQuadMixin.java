/*
 * Hands VertexConsumer.putBulkData's arguments to PackedQuadEncoder.emit at its head, and skips the
 * original method whenever emit wrote the quad itself.
 */
package com.tornevia.performance.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tornevia.performance.client.PackedQuadEncoder;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VertexConsumer.class, remap = false)
public interface PackedQuadMixin {
    @Inject(method = "putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;"
        + "Lnet/minecraft/client/renderer/block/model/BakedQuad;[FFFFF[IIZ)V",
        at = @At("HEAD"), cancellable = true, require = 1)
    private void gpf$encodePacked(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
                                  float blue, float alpha, int[] light, int overlay, boolean colorized, CallbackInfo ci) {
        // Returning without ci.cancel() lets the original method write the quad.
        if (PackedQuadEncoder.emit((VertexConsumer) this, pose, quad, brightness, red, green, blue, alpha, light,
            overlay, colorized)) {
            ci.cancel();
        }
    }
}
