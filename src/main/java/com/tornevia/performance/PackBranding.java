/*
 * On the client, and only when a marker file exists in the game directory, moves two legacy menu
 * config paths into an archive folder. It then rewrites a fixed set of config and texture files
 * from copies bundled on the classpath. Each path is handled on its own, so a failure is logged
 * and the rest continue. Files whose bytes already match the bundled copy are left alone, so only
 * changed or missing files count as restored.
 */
package com.tornevia.performance;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

final class PackBranding {
	private static final String[] FILES = {
		"config/serilum/simplemenu.json",
		"config/serilum/simplemenu/background/background.png",
		"config/serilum/simplemenu/logo/logo.png",
		"config/serilum/simplemenu/logo/edition.png",
		"config/simple-custom-early-loading.json",
		"config/simple-custom-early-loading/loading_background.png",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button.png",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button.png.mcmeta",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button_disabled.png",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button_disabled.png.mcmeta",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button_highlighted.png",
		"kubejs/assets/minecraft/textures/gui/sprites/widget/button_highlighted.png.mcmeta"
	};

	static void apply(final Logger log) {
		if (FMLEnvironment.dist != Dist.CLIENT) return;
		final Path game = FMLPaths.GAMEDIR.get();
		// Without the marker file nothing is touched.
		if (!Files.isRegularFile(game.resolve("config/aevsrs-branding-3.3.marker"))) return;
		// Move legacy Simple Menu config out of the way into an archive directory
		final Path archive = game.resolve("config/aevsrs-legacy-simplemenu");
		for (final String name : new String[]{"config/simplemenu", "config/simplemenu.json5"}) {
			final Path legacy = game.resolve(name);
			if (Files.exists(legacy)) {
				try {
					Files.createDirectories(archive);
					// A fresh temp directory for each move keeps earlier archives from colliding
					// with this one.
					final Path backup = Files.createTempDirectory(archive, "legacy-");
					Files.move(legacy, backup.resolve(legacy.getFileName()));
				} catch (IOException e) {
					log.warn("[GPF] Could not archive legacy Simple Menu path {}", name, e);
				}
			}
		}
		int restored = 0;
		for (final String name : FILES) {
			final Path destination = game.resolve(name);
			// Bundled copies live under /aevsrs-branding/ at the same relative path. A missing
			// copy is raised as an IOException and logged like any other failure.
			try (InputStream source = PackBranding.class.getResourceAsStream("/aevsrs-branding/" + name)) {
				if (source == null) throw new IOException("Missing bundled branding asset");
				final byte[] bytes = source.readAllBytes();
				if (Files.isRegularFile(destination) && Arrays.equals(Files.readAllBytes(destination), bytes)) continue;
				Files.createDirectories(destination.getParent());
				// The temp file sits in the destination's own directory, so the move stays on one
				// file system.
				final Path temporary = Files.createTempFile(destination.getParent(), ".branding-", ".tmp");
				try {
					Files.write(temporary, bytes);
					Files.move(temporary, destination, StandardCopyOption.REPLACE_EXISTING);
				} finally {
					// After a successful move the temp file is gone and this does nothing; after a
					// failed write or move it removes the partial file.
					Files.deleteIfExists(temporary);
				}
				restored++;
			} catch (IOException e) {
				log.warn("[GPF] Could not restore pack branding file {}", name, e);
			}
		}
		log.info("[GPF] Pack branding checked, {} files restored", restored);
	}
}
