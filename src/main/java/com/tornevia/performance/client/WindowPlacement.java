/*
 * Adjusts a GLFW window's geometry. realign restores and then re-maximizes it. fitWorkArea
 * re-maximizes a maximized window, or otherwise shrinks and moves the window inside a monitor's
 * work area minus the window frame. fitWorkArea returns true only when it changed something.
 */
package com.tornevia.performance.client;

import java.nio.IntBuffer;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;

public final class WindowPlacement {
  private WindowPlacement() {
  }

  public static void realign(long window) {
    GLFW.glfwRestoreWindow(window);
    GLFW.glfwMaximizeWindow(window);
  }

  /**
   * A maximized window is just realigned and always reported as changed.
   */
  static boolean fitWorkArea(long window, long monitor) {
    if (GLFW.glfwGetWindowAttrib(window, GLFW.GLFW_MAXIMIZED) == GLFW.GLFW_TRUE) {
      realign(window);
      return true;
    }
    try (MemoryStack stack = MemoryStack.stackPush()) {
      IntBuffer x = stack.mallocInt(1);
      IntBuffer y = stack.mallocInt(1);
      IntBuffer width = stack.mallocInt(1);
      IntBuffer height = stack.mallocInt(1);
      GLFW.glfwGetMonitorWorkarea(monitor, x, y, width, height);
      int workLeft = x.get(0);
      int workTop = y.get(0);
      int outerWidth = width.get(0);
      int outerHeight = height.get(0);
      // An empty work area gives no bounds to fit into, so nothing is changed.
      if (outerWidth <= 0 || outerHeight <= 0) {
        return false;
      }

      IntBuffer right = stack.mallocInt(1);
      IntBuffer bottom = stack.mallocInt(1);
      // The x and y buffers are reused for the left and top frame widths. For example, work area
      // 0,0,1920x1040 with frame 8, 31, 8, 8 leaves a client area at 8,31 of 1904x1001.
      GLFW.glfwGetWindowFrameSize(window, x, y, right, bottom);
      workLeft += x.get(0);
      workTop += y.get(0);
      // The floor of 1 keeps the area positive even if the frame is wider than the work area.
      outerWidth = Math.max(1, outerWidth - x.get(0) - right.get(0));
      outerHeight = Math.max(1, outerHeight - y.get(0) - bottom.get(0));

      GLFW.glfwGetWindowPos(window, x, y);
      GLFW.glfwGetWindowSize(window, width, height);
      // Size is only ever reduced, never enlarged.
      int targetWidth = Math.min(width.get(0), outerWidth);
      int targetHeight = Math.min(height.get(0), outerHeight);
      // Because the width is at most outerWidth, the upper bound is never below the lower one. For
      // example, x 1800 with width 800 in the area above clamps to 1112.
      int targetX = Math.clamp(
          x.get(0), workLeft, workLeft + outerWidth - targetWidth);
      int targetY = Math.clamp(
          y.get(0), workTop, workTop + outerHeight - targetHeight);
      if (targetWidth == width.get(0) && targetHeight == height.get(0)
          && targetX == x.get(0) && targetY == y.get(0)) {
        // Nothing changed, so the caller skips resizing the display.
        return false;
      }
      GLFW.glfwSetWindowSize(window, targetWidth, targetHeight);
      GLFW.glfwSetWindowPos(window, targetX, targetY);
      return true;
    }
  }
}
