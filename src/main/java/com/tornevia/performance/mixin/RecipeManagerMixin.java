/*
 * Makes RecipeManager implement CompressorRecipeIndex by keeping a lazily built, immutable list of
 * every recipe holder whose value is a RecipeCompressor, which CompressorLookupMixin uses. The
 * list is rebuilt when it is absent or when byName is no longer the same map instance it came
 * from. apply and replaceRecipes clear it when they return.
 */
package com.tornevia.performance.mixin;

import com.tornevia.performance.CompressorRecipeIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.byAqua3.avaritia.recipe.RecipeCompressor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeManager.class)
public abstract class RecipeManagerMixin implements CompressorRecipeIndex {
    @Shadow private Map<ResourceLocation, RecipeHolder<?>> byName;
    /**
     * Holds the exact byName map the cache was built from and is compared by identity, not
     * equality.
     */
    @Unique private Map<ResourceLocation, RecipeHolder<?>> gpf$indexedSource;
    @Unique private List<RecipeHolder<?>> gpf$compressors;

    @Override
    public List<RecipeHolder<?>> gpf$compressorRecipes() {
        // The identity test also catches byName being replaced by any path other than the two
        // injected methods.
        if (gpf$compressors == null || gpf$indexedSource != byName) {
            ArrayList<RecipeHolder<?>> selected = new ArrayList<>();
            for (RecipeHolder<?> holder : byName.values()) {
                if ((Object) holder.value() instanceof RecipeCompressor) selected.add(holder);
            }
            // List.copyOf returns an unmodifiable list, so callers cannot change the shared cache;
            // order follows byName's iteration.
            gpf$compressors = List.copyOf(selected);
            gpf$indexedSource = byName;
        }
        return gpf$compressors;
    }

    /**
     * require = 2 makes loading fail unless both apply and replaceRecipes are found.
     */
    @Inject(method = {"apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;"
            + "Lnet/minecraft/util/profiling/ProfilerFiller;)V", "replaceRecipes"},
        at = @At("RETURN"), require = 2)
    private void gpf$invalidate(CallbackInfo ci) {
        // Clearing both fields forces the next call to rebuild the list from the reloaded map.
        gpf$compressors = null;
        gpf$indexedSource = null;
    }
}
