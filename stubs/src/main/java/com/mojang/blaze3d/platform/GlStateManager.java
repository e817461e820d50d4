/*
 * Stand-in for Minecraft's GlStateManager with Iris's hook already merged in, as Iris's mixin leaves
 * it: iris$avoidRedundantBind compares the cached framebuffers with its first argument and cancels
 * a bind it takes for a repeat. Binds that pass are recorded, not sent to OpenGL.
 */
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class GlStateManager {
    public static final List<int[]> BINDS = new ArrayList<>();
    private static int iris$drawFramebuffer;
    private static int iris$readFramebuffer;

    private GlStateManager() {
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        CallbackInfo ci = new CallbackInfo("_glBindFramebuffer", true);
        iris$avoidRedundantBind(target, framebuffer, ci);
        if (ci.isCancelled()) return;
        BINDS.add(new int[] {target, framebuffer});
    }

    private static void iris$avoidRedundantBind(int target, int framebuffer, CallbackInfo ci) {
        if (target == GL30.GL_FRAMEBUFFER) {
            if (iris$drawFramebuffer == target && iris$readFramebuffer == target) {
                ci.cancel();
                return;
            }
            iris$drawFramebuffer = framebuffer;
            iris$readFramebuffer = framebuffer;
        } else if (target == GL30.GL_DRAW_FRAMEBUFFER) {
            if (iris$drawFramebuffer == target) {
                ci.cancel();
                return;
            }
            iris$drawFramebuffer = framebuffer;
        } else if (target == GL30.GL_READ_FRAMEBUFFER) {
            if (iris$readFramebuffer == target) {
                ci.cancel();
                return;
            }
            iris$readFramebuffer = framebuffer;
        }
    }
}
