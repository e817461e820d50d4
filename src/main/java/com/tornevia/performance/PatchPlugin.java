/*
 * A Mixin config plugin that decides, mixin by mixin, whether to apply each one based on the exact
 * installed versions of the mods it targets. After certain mixins are applied, it also runs
 * follow-up bytecode work on the target class. Version answers are cached per mod id and logged
 * once as ENABLED or SKIPPED. Loading the config runs PackBranding before any mixin is considered.
 */
package com.tornevia.performance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class PatchPlugin implements IMixinConfigPlugin {
    private static final Logger LOG = LoggerFactory.getLogger("GundamPerformanceFixes");
    /**
     * Keyed by mod id alone, so every call for one id must pass the same versions list, because
     * the first call's answer is reused.
     */
    private final Map<String, Boolean> checked = new HashMap<>();

    /** Checks once per mod id whether an installed version is one of the supported ones. */
    private boolean supported(final String id, final String... versions) {
        return this.checked.computeIfAbsent(id, key -> {
            final Optional<ModInfo> found = LoadingModList.get().getMods().stream().filter(mod -> mod.getModId().equals(id)).findFirst();
            // Only the first mod with the id is used; an absent mod gives false and is logged as
            // absent.
            final boolean active = found.isPresent() && Arrays.asList(versions).contains(found.get().getVersion().toString());
            LOG.info("[GPF] {} patch: {} (installed {}, supported {})", id,
                    active ? "ENABLED" : "SKIPPED",
                    found.map(mod -> mod.getVersion().toString()).orElse("absent"),
                    Arrays.toString(versions));
            return active;
        });
    }

    private boolean irisSupported() {
        final boolean iris = this.supported("iris", "1.8.14-beta.1+mc1.21.1");
        final boolean owoPresent = LoadingModList.get().getMods().stream().anyMatch(mod -> mod.getModId().equals("owo"));
        // owo is optional, but if present it must be the listed version; the presence check itself
        // does not go through the cache.
        return iris && (!owoPresent || this.supported("owo", "0.12.15.6-beta.1+1.21"));
    }

    @Override
    public void onLoad(final String mixinPackage) {
        PackBranding.apply(LOG);
    }

    @Override
    public String getRefMapperConfig() {
        // Returning null leaves Mixin on its default refmap setting.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(final String targetClassName, final String mixinClassName) {
        if (mixinClassName.endsWith("FullscreenLoadingMixin")) {
            return this.supported("neoforge", "21.1.265");
        }
        if (mixinClassName.endsWith("PackedQuadMixin") || mixinClassName.endsWith("QuadHookGuardMixin")) {
            // && short-circuits, so once an earlier mod fails, the later mods are neither checked
            // nor logged.
            return this.supported("neoforge", "21.1.265")
                    && this.supported("sodium", "0.8.13+mc1.21.1")
                    && this.irisSupported();
        }
        if (mixinClassName.endsWith("IrisFramebufferMixin")) return this.irisSupported();
        if (mixinClassName.endsWith("OwoFramebufferTrackingMixin")) return this.irisSupported() && this.supported("owo", "0.12.15.6-beta.1+1.21");
        if (mixinClassName.endsWith("ColossalInitialSyncMixin") || mixinClassName.endsWith("ColossalBinarySyncMixin")) {
            return this.supported("colossalchests", "1.9.1")
                    && this.supported("cyclopscore", "1.30.0", "1.30.1");
        }
        if (mixinClassName.endsWith("ControllerMembershipMixin")) {
            return this.supported("functionalstorage", "1.21.1-1.5.8");
        }
        if (mixinClassName.endsWith("ConnectedDrawersMixin")) {
            return this.supported("functionalstorage", "1.21.1-1.5.8");
        }
        // Any mixin not matched above is gated on avaritia alone.
        return this.supported("avaritia", "1.3.1");
    }

    @Override
    public void acceptTargets(final Set<String> myTargets, final Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those in the config.
        return null;
    }

    @Override
    public void preApply(final String targetClassName, final ClassNode targetClass, final String mixinClassName, final IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(final String targetClassName, final ClassNode targetClass, final String mixinClassName, final IMixinInfo mixinInfo) {
        // postApply runs on the target class after the named mixin has been applied; the boolean
        // returned by IrisFramebufferPatch.apply is not used here.
        if (mixinClassName.endsWith("IrisFramebufferMixin")) IrisFramebufferPatch.apply(targetClass);
        if (mixinClassName.endsWith("QuadHookGuardMixin")) QuadHookGuard.inspect(targetClass);
    }
}
