/*
 * Tests the pack-branding step that PatchPlugin.onLoad runs against a temporary game directory. On
 * the client, when the branding marker is present, legacy simplemenu config is moved into an
 * archive, and bundled files are written back when they are missing or changed. Without the
 * marker, or on a dedicated server, nothing is logged or changed. brand points Loader.gameDir at
 * the temp directory for one onLoad call and returns what was logged.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class PackBrandingTest {
    private static final String BUTTON = "kubejs/assets/minecraft/textures/gui/sprites/widget/button.png.mcmeta";
    @TempDir Path game;

    /**
     * gameDir is restored in finally so that other tests keep the loaded game directory.
     */
    private String brand() {
        Path loaded = Loader.gameDir;
        Loader.gameDir = game;
        try {
            return HostSession.log(() -> new PatchPlugin().onLoad("com.tornevia.performance.mixin"));
        } finally {
            Loader.gameDir = loaded;
        }
    }

    /**
     * Lists files relative to the game directory. The walk stream is closed by the try block.
     */
    private List<Path> files() throws IOException {
        try (Stream<Path> files = Files.walk(game)) {
            return files.filter(Files::isRegularFile).map(game::relativize).toList();
        }
    }

    @Test
    void withTheMarkerLegacyMenuIsArchivedAndChangedFilesRestored() throws IOException {
        Files.createDirectories(game.resolve("config/simplemenu"));
        Files.writeString(game.resolve("config/simplemenu/menu.json"), "{}");
        Files.writeString(game.resolve("config/simplemenu.json5"), "{}");
        Files.writeString(game.resolve("config/aevsrs-branding-3.3.marker"), "");
        // None of the bundled files exist yet, so the first run writes all 12.
        assertTrue(brand().contains("[GPF] Pack branding checked, 12 files restored"));
        assertFalse(Files.exists(game.resolve("config/simplemenu")));
        assertFalse(Files.exists(game.resolve("config/simplemenu.json5")));
        // Both legacy entries end up under a legacy- prefixed folder and keep their relative
        // paths.
        List<String> archived = files().stream().map(Path::toString).filter(path -> path.startsWith("config/aevsrs-legacy-simplemenu/legacy-")).toList();
        assertEquals(2, archived.size());
        assertTrue(archived.stream().anyMatch(path -> path.endsWith("/simplemenu/menu.json")));
        assertTrue(archived.stream().anyMatch(path -> path.endsWith("/simplemenu.json5")));
        // 15 files in total: the 12 restored files, the marker and the 2 archived ones.
        assertEquals(15, files().size());

        // A second run finds every bundled file intact and restores none.
        assertTrue(brand().contains("[GPF] Pack branding checked, 0 files restored"));
        byte[] bundled = Files.readAllBytes(game.resolve(BUTTON));
        // Overwriting one bundled file makes the next run restore just that file, byte for byte.
        Files.writeString(game.resolve(BUTTON), "{}");
        assertTrue(brand().contains("[GPF] Pack branding checked, 1 files restored"));
        assertArrayEquals(bundled, Files.readAllBytes(game.resolve(BUTTON)));
    }

    @Test
    void withoutTheMarkerOrOnAServerNothingIsTouched() throws IOException {
        Files.writeString(game.resolve("simplemenu.json5"), "{}");
        assertEquals("", brand());
        Files.createDirectories(game.resolve("config/simplemenu"));
        Files.writeString(game.resolve("config/aevsrs-branding-3.3.marker"), "");
        // dist is switched to the server only for this call and restored in finally, because it is
        // shared static state.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            assertEquals("", brand());
        } finally {
            FMLEnvironment.dist = Dist.CLIENT;
        }
        // Only the two written files remain and config/simplemenu still exists, so neither case
        // archived or restored anything.
        assertEquals(List.of(Path.of("config/aevsrs-branding-3.3.marker"), Path.of("simplemenu.json5")), files().stream().sorted().toList());
        assertTrue(Files.isDirectory(game.resolve("config/simplemenu")));
    }
}
