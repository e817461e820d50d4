/*
 * Installs the colossal chest inventory source from client ticks, once a player exists. The first
 * such tick checks that the three mods are present at exact supported versions and gives up for
 * good if they are not. After that, each tick tries JeictColossalIntegration.install until it
 * succeeds or has failed 200 times. finished stops all further work.
 */
package com.tornevia.performance.client;

import com.mojang.logging.LogUtils;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "gundam_perfonrmance_fixes", value = Dist.CLIENT)
public final class JeictColossalBootstrap {
  private static final Logger LOGGER = LogUtils.getLogger();
  /**
   * checked makes the version test run once; attempts counts failed install calls only.
   */
  private static boolean checked;
  private static boolean eligible;
  private static boolean finished;
  private static int attempts;

  private JeictColossalBootstrap() {
  }

  /**
   * True only when the mod is loaded and its version string equals one of the listed values
   * exactly; an absent mod gives false.
   */
  private static boolean matches(String id, String... versions) {
    return ModList.get().getModContainerById(id)
        .map(container -> Arrays.asList(versions)
            .contains(container.getModInfo().getVersion().toString()))
        .orElse(false);
  }

  @SubscribeEvent
  public static void onClientTick(ClientTickEvent.Post event) {
    // Ticks before a player exists do not count toward the version check or the attempt limit.
    if (finished || Minecraft.getInstance().player == null) {
      return;
    }
    if (!checked) {
      checked = true;
      eligible = matches("jeict", "1.0.0")
          && matches("colossalchests", "1.9.1")
          && matches("cyclopscore", "1.30.0", "1.30.1");
      if (!eligible) {
        finished = true;
        LOGGER.info("[GPF] JEI Crafting Tree / Colossal Chest integration SKIPPED: "
            + "missing or unsupported target versions");
        return;
      }
    }
    if (JeictColossalIntegration.install()) {
      finished = true;
      LOGGER.info("[GPF] JEI Crafting Tree / Colossal Chest integration ENABLED via public API; "
          + "inventory change counter replaces repeated slot fingerprints");
    } else if (++attempts >= 200) {
      finished = true;
      LOGGER.warn("[GPF] JEI Crafting Tree / Colossal Chest integration SKIPPED: "
          + "original menu provider not available");
    }
  }
}
