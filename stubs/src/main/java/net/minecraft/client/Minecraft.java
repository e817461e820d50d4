/* Stand-in for Minecraft's client: the player once in a world, the window, and display resizes. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.world.entity.player.Player;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final Window window = new Window();
    public Player player;
    public int resizes;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public void resizeDisplay() {
        resizes++;
    }
}
