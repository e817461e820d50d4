/*
 * On Windows, before each frame, fixes the window's placement in two cases. While the window is
 * fullscreen it remembers the monitor. On the first windowed frame after that, it fits the window
 * to that monitor's work area. Otherwise, on the first windowed frame at startup, it re-maximizes
 * a visible, maximized window. checked makes the startup step run once, and fullscreenMonitor
 * carries the monitor between frames.
 */
package com.tornevia.performance.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "gundam_perfonrmance_fixes", value = Dist.CLIENT)
public final class StartupWindowAlignment {
  private static final Logger LOGGER = LogUtils.getLogger();
  private static boolean checked;
  private static long fullscreenMonitor;

  private StartupWindowAlignment() {
  }

  @SubscribeEvent
  public static void beforeFrame(RenderFrameEvent.Pre event) {
    if (Util.getPlatform() != Util.OS.WINDOWS) {
      return;
    }
    Minecraft minecraft = Minecraft.getInstance();
    Window window = minecraft.getWindow();
    long currentWindow = window.getWindow();
    // A zero handle means no native window exists yet.
    if (currentWindow == 0L) {
      return;
    }
    // Seeing fullscreen also sets checked, so the startup re-maximize never runs afterward. A zero
    // monitor does not overwrite one already stored.
    if (window.isFullscreen() || GLFW.glfwGetWindowMonitor(currentWindow) != 0L) {
      long monitor = GLFW.glfwGetWindowMonitor(currentWindow);
      if (monitor != 0L) {
        fullscreenMonitor = monitor;
      }
      checked = true;
      return;
    }
    if (fullscreenMonitor != 0L) {
      long monitor = fullscreenMonitor;
      // The stored monitor is cleared before fitting, so each fullscreen exit is handled once. The
      // display is resized only if the placement changed.
      fullscreenMonitor = 0L;
      if (WindowPlacement.fitWorkArea(currentWindow, monitor)) {
        minecraft.resizeDisplay();
      }
      return;
    }
    if (checked) {
      return;
    }
    checked = true;
    if (!window.isFullscreen()
        && currentWindow != 0L
        && GLFW.glfwGetWindowAttrib(currentWindow, GLFW.GLFW_VISIBLE) == GLFW.GLFW_TRUE
        && GLFW.glfwGetWindowAttrib(currentWindow, GLFW.GLFW_ICONIFIED) != GLFW.GLFW_TRUE
        && GLFW.glfwGetWindowAttrib(currentWindow, GLFW.GLFW_MAXIMIZED) == GLFW.GLFW_TRUE) {
      WindowPlacement.realign(currentWindow);
      // Resizing lets the client recompute its display from the window's new geometry.
      minecraft.resizeDisplay();
      LOGGER.info("[GPF] Reapplied maximized window placement after loading; window "
          + "borders and OS work area preserved");
    }
  }
}
