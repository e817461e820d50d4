/*
 * Finds the registered source with id "jeict:menu_slots", wraps it in ColossalMenuInventorySource
 * and registers the wrapper, at most once.
 */
package com.tornevia.performance.client;

import com.lhy.jeict.api.CraftingTreeMenuInventorySources;
import com.lhy.jeict.api.MenuInventorySource;

public final class JeictColossalIntegration {
  private static boolean installed;

  private JeictColossalIntegration() {
  }

  public static boolean install() {
    // Repeat calls after a successful install return true without registering a second wrapper.
    if (installed) {
      return true;
    }
    MenuInventorySource original = CraftingTreeMenuInventorySources.sources().stream()
        .filter(source -> "jeict:menu_slots".equals(source.id()))
        .findFirst()
        .orElse(null);
    if (original == null) {
      // False tells the caller to try again later.
      return false;
    }
    CraftingTreeMenuInventorySources.register(new ColossalMenuInventorySource(original));
    installed = true;
    return true;
  }
}
