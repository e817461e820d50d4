/*
 * Stand-in for Minecraft's RecipeManager: recipes by name, replaced by a reload (apply) and by
 * replaceRecipes. The reload is handed recipes already read.
 */
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public void apply(Map<ResourceLocation, RecipeHolder<?>> recipes, ResourceManager resourceManager, ProfilerFiller profiler) {
        byName = new LinkedHashMap<>(recipes);
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> replaced = new LinkedHashMap<>();
        recipes.forEach(holder -> replaced.put(holder.id(), holder));
        byName = replaced;
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }
}
