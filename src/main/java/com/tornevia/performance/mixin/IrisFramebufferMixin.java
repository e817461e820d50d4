/*
 * Declares a mixin on GlStateManager at priority 500 with no members.
 */
package com.tornevia.performance.mixin;

import com.mojang.blaze3d.platform.GlStateManager;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = GlStateManager.class, priority = 500, remap = false)
public abstract class IrisFramebufferMixin {
}
