/* Stand-in for Minecraft's Window: a GLFW handle (0 while no native window exists), size and fullscreen state. */
package com.mojang.blaze3d.platform;

public final class Window {
    public long handle;
    public boolean fullscreen;
    public int width = 854;
    public int height = 480;

    public long getWindow() {
        return handle;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
