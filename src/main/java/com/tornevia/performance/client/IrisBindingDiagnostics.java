/*
 * Reports per-session counter deltas on the client. At login it records the current Iris binding
 * counters and PackedQuadEncoder.emitted; at logout it logs how much each one grew since then.
 * A logout with no login since the last one reports nothing.
 */
package com.tornevia.performance.client;

import com.tornevia.performance.IrisBindingCounters;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "gundam_perfonrmance_fixes", value = Dist.CLIENT)
public final class IrisBindingDiagnostics {
  /**
   * Baselines captured at login, so the logout report excludes earlier sessions.
   */
  private static long startRequests;
  private static long startAvoided;
  private static long startQuads;
  private static boolean inSession;

  @SubscribeEvent
  public static void entered(ClientPlayerNetworkEvent.LoggingIn event) {
    startRequests = IrisBindingCounters.requests;
    startAvoided = IrisBindingCounters.avoided;
    startQuads = PackedQuadEncoder.emitted;
    inSession = true;
  }

  @SubscribeEvent
  public static void exited(ClientPlayerNetworkEvent.LoggingOut event) {
    // NeoForge also posts LoggingOut with no session open, as when a world is being loaded, when
    // the baselines are still those of an already reported session, or of none.
    if (!inSession) {
      return;
    }
    inSession = false;
    long requests = IrisBindingCounters.requests - startRequests;
    // Nothing is logged for a session that made no requests.
    if (requests > 0) {
      LoggerFactory.getLogger("GundamPerformanceFixes").info(
          "[GPF] Iris framebuffer requests: {}; duplicate native binds avoided: {}",
          requests, IrisBindingCounters.avoided - startAvoided);
    }
    long emitted = PackedQuadEncoder.emitted - startQuads;
    // Likewise, this is skipped when no quads were written during the session.
    if (emitted > 0) {
      LoggerFactory.getLogger("GundamPerformanceFixes").info(
          "[GPF] Standard baked quads decoded directly: {}", emitted);
    }
  }
}
