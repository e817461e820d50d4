/*
 * Declares an interface mixin on IVertexConsumerExtension at priority 100 with no members.
 */
package com.tornevia.performance.mixin;

import net.neoforged.neoforge.client.extensions.IVertexConsumerExtension;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = IVertexConsumerExtension.class, priority = 100, remap = false)
public interface QuadHookGuardMixin {
}
