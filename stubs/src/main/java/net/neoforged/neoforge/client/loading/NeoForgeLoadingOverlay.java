/*
 * Stand-in for NeoForge's loading overlay: render fits the 854x480 loading image to the window with
 * the smaller of the two scales and keeps the scale it drew with.
 */
package net.neoforged.neoforge.client.loading;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.earlydisplay.DisplayWindow;

public class NeoForgeLoadingOverlay {
    private final Minecraft minecraft;
    private final DisplayWindow displayWindow;
    public float scale;

    public NeoForgeLoadingOverlay(Minecraft minecraft, DisplayWindow displayWindow) {
        this.minecraft = minecraft;
        this.displayWindow = displayWindow;
    }

    public void render() {
        Window window = minecraft.getWindow();
        scale = Math.min(window.getWidth() / 854.0F, window.getHeight() / 480.0F);
    }
}
