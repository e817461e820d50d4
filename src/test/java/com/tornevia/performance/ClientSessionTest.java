/*
 * Checks client-session behaviour by posting NeoForge events and reading what the mod prints to
 * standard error through HostSession.log. One test opens a session with LoggingIn, drives the
 * framebuffer hook and the packed-quad encoder, and then checks the per-session counts reported at
 * LoggingOut. A second test renders the loading overlay over each early window and compares its
 * scale. A third posts a first-frame event and checks that the window's size and mode are left as
 * they were.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferBuilder;

import cz.lukaskabc.minecraft.mod_loader.loading.simple_custom_early_loading.SimpleCustomEarlyLoadingWindow;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.neoforged.fml.earlydisplay.DisplayWindow;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL30;

class ClientSessionTest {
    @Test
    void logoutReportsOnlyWhatGrewThisSession() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 777);
        // The second bind of the same id 777 is the duplicate, so the report reads 2 requests and
        // 1 avoided.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 777);
        // hooksMatch is true only around this one put, so exactly one quad is decoded directly. It
        // is reset by hand on the next line because this class has no AfterEach.
        QuadEncodingSafety.hooksMatch = true;
        PackedQuadTest.put(new BufferBuilder());
        QuadEncodingSafety.hooksMatch = false;
        String log = HostSession.log(() -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()));
        assertTrue(log.contains("[GPF] Iris framebuffer requests: 2; duplicate native binds avoided: 1"), log);
        assertTrue(log.contains("[GPF] Standard baked quads decoded directly: 1"), log);
        // NeoForge also posts LoggingOut with no session open, as when a world is being loaded.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 778);
        // This LoggingOut comes with no session open, so it logs nothing.
        assertEquals("", HostSession.log(() -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut())));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        // Even after a new LoggingIn, the 778 bind made outside any session is not reported, and a
        // session with nothing counted logs nothing.
        assertEquals("", HostSession.log(() -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut())));
    }

    /**
     * Renders a fresh overlay over the given early window and returns the scale that render left
     * in the field.
     */
    private static float scale(DisplayWindow displayWindow) {
        NeoForgeLoadingOverlay overlay = new NeoForgeLoadingOverlay(Minecraft.getInstance(), displayWindow);
        overlay.render();
        return overlay.scale;
    }

    @Test
    void loadingScreenCoversOnlyInFullscreenWithTheCustomWindow() {
        Window window = Minecraft.getInstance().getWindow();
        window.width = 1920;
        window.height = 1200;
        window.fullscreen = true;
        // A 1920-wide fullscreen window gives 2.5 only with the custom window. Every other case
        // falls back to width over 854, which is 1920 / 854.0 or about 2.248.
        assertEquals(2.5F, scale(new SimpleCustomEarlyLoadingWindow()));
        assertEquals(1920 / 854.0F, scale(new DisplayWindow()));
        window.fullscreen = false;
        assertEquals(1920 / 854.0F, scale(new SimpleCustomEarlyLoadingWindow()));
    }

    @Test
    void offWindowsTheFirstFrameLeavesTheWindowAlone() {
        assumeFalse(Util.getPlatform() == Util.OS.WINDOWS);
        Window window = Minecraft.getInstance().getWindow();
        // The nonzero handle is set only for the event and put back to 0 in finally, even if
        // posting throws.
        window.handle = 1;
        window.fullscreen = false;
        int resizes = Minecraft.getInstance().resizes;
        try {
            NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        } finally {
            window.handle = 0;
        }
        // The resize counter and the fullscreen flag are unchanged, so the first frame did not
        // touch the window.
        assertEquals(resizes, Minecraft.getInstance().resizes);
        assertFalse(window.isFullscreen());
    }
}
