/*
 * Redirects the Math.min(float, float) call in the NeoForge loading overlay's render, which
 * chooses between a width scale and a height scale. In fullscreen, when the display window is the
 * named custom early-loading class, the larger scale is used, so the image covers the screen and
 * crops the overflow. For widths 1.5 and heights 1.2, min gives 1.2 and max gives 1.5.
 */
package com.tornevia.performance.mixin;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.earlydisplay.DisplayWindow;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = NeoForgeLoadingOverlay.class, remap = false)
public abstract class FullscreenLoadingMixin {
    @Shadow @Final private Minecraft minecraft;
    @Shadow @Final private DisplayWindow displayWindow;

    /**
     * With no ordinal given, every Math.min(FF) call in render passes through this handler.
     */
    @Redirect(method = "render", at = @At(value = "INVOKE", target = "Ljava/lang/Math;min(FF)F"),
        require = 1)
    private float gpf$fillCustomFullscreen(float widthScale, float heightScale) {
        // Cover-scale only for the custom early loading window in fullscreen.
        if (minecraft.getWindow().isFullscreen() && displayWindow.getClass().getName().equals(
            "cz.lukaskabc.minecraft.mod_loader.loading.simple_custom_early_loading.SimpleCustomEarlyLoadingWindow"))
            return Math.max(widthScale, heightScale);
        // Every other case returns the same value as the call it replaced.
        return Math.min(widthScale, heightScale);
    }
}
