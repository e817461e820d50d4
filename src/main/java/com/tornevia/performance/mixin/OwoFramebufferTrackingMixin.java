/*
 * Swaps the direct GL30.glBindFramebuffer call in owo's BlurProgram.use for
 * GlStateManager._glBindFramebuffer.
 */
package com.tornevia.performance.mixin;

import com.mojang.blaze3d.platform.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Routes the blur program's raw framebuffer bind through GlStateManager so the binding is tracked.
@Mixin(targets = "io.wispforest.owo.shader.BlurProgram", remap = false)
public abstract class OwoFramebufferTrackingMixin {
    /**
     * The target class is named by string in targets, so it does not have to be on the compile
     * classpath.
     */
    @Redirect(method = "use", require = 1,
        at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/opengl/GL30;glBindFramebuffer(II)V"))
    private void gpf$trackBinding(int target, int framebuffer) {
        // Target and framebuffer id are passed through unchanged.
        GlStateManager._glBindFramebuffer(target, framebuffer);
    }
}
