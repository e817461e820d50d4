/*
 * Runs example host sessions through HostSession.example, given mod ids each followed by an
 * installed version or null, and checks the printed log. The test checks which patches are enabled
 * or skipped against their supported versions, how many slot packets a chest sends, and which
 * framebuffer binds are recorded, depending on whether owo is present.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PatchPluginTest {
    /**
     * Counts non-overlapping literal matches; Pattern.quote keeps the brackets and dots in log
     * text from acting as regex syntax.
     */
    private static long count(String output, String text) {
        return Pattern.compile(Pattern.quote(text)).matcher(output).results().count();
    }

    @Test
    void listedVersionsEnableTheirMixinsAndOthersSkipThemLoggingEachIdOnce() throws Exception {
        // A null version is what the skip lines below report as "installed absent".
        String output = HostSession.example("colossalchests", "1.9.0", "functionalstorage", null, "owo", null);
        assertTrue(output.contains("[GPF] colossalchests patch: SKIPPED (installed 1.9.0, supported [1.9.1])"), output);
        assertTrue(output.contains("[GPF] functionalstorage patch: SKIPPED (installed absent, supported [1.21.1-1.5.8])"), output);
        assertTrue(output.contains("[GPF] avaritia patch: ENABLED (installed 1.3.1, supported [1.3.1])"), output);
        // Each patch id must log exactly one status line, so logging a patch's decision twice
        // fails here.
        for (String id : new String[] {"colossalchests", "functionalstorage", "avaritia", "neoforge", "sodium", "iris", "owo"}) {
            assertEquals(1, count(output, "[GPF] " + id + " patch: "), id);
        }
        // The Colossal mixins are left out, so the chest's own sender sends every slot.
        assertTrue(output.contains("chest synced with 28 slot packets"), output);
        // Without owo the Iris patch still applies; only the blur pass goes untracked.
        assertTrue(output.contains("[GPF] Iris duplicate framebuffer binding correction APPLIED"), output);
        // 36160 is GL_FRAMEBUFFER; the recorded bind list starts with framebuffer 5 once, then 6.
        assertTrue(output.contains("[[36160, 5], [36160, 6]]"), output);
        assertTrue(output.contains("[GPF] Packed quad default lighting/normal hooks: CUSTOM"), output);
        assertEquals(4, count(output, "[host] registered "), output);
    }

    @Test
    void owoAtAnotherVersionSkipsTheIrisMixins() throws Exception {
        String output = HostSession.example("owo", "0.12.15.5");
        assertTrue(output.contains("[GPF] owo patch: SKIPPED (installed 0.12.15.5, supported [0.12.15.6-beta.1+1.21])"), output);
        assertFalse(output.contains("Iris duplicate framebuffer binding correction APPLIED"), output);
        assertFalse(output.contains("Packed quad default lighting/normal hooks"), output);
        // With the Iris mixins skipped, the list holds framebuffer 5 twice in a row, so the
        // repeated bind is not dropped.
        assertTrue(output.contains("[[36160, 5], [36160, 5], [36160, 6]]"), output);
    }
}
