/*
 * Checks that RecipeUtils.getCompressorRecipe answers from the compressor-only recipe list that
 * RecipeManager exposes through CompressorRecipeIndex. It also checks that both apply and
 * replaceRecipes refresh that list.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import net.byAqua3.avaritia.recipe.RecipeCompressor;
import net.byAqua3.avaritia.util.RecipeUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

class CompressorLookupTest {
    private static final Item IRON = new Item("minecraft:iron_block");
    private static final Item GOLD = new Item("minecraft:gold_block");

    private static RecipeHolder<?> holder(String path, Object recipe) {
        return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("avaritia", path), recipe);
    }

    @Test
    void lookupAnswersFromTheCachedCompressorRecipesAndFollowsReloads() {
        RecipeHolder<?> iron = holder("iron", new RecipeCompressor(IRON, new ItemStack(new Item("avaritia:iron_singularity"), 1)));
        RecipeHolder<?> gold = holder("gold", new RecipeCompressor(GOLD, new ItemStack(new Item("avaritia:gold_singularity"), 1)));
        // The value of this holder is not a RecipeCompressor, so it must be left out of the cached
        // list.
        RecipeHolder<?> other = holder("stick", "a crafting recipe");
        RecipeManager manager = new RecipeManager();
        manager.apply(Map.of(iron.id(), iron, other.id(), other), null, null);
        assertEquals(iron.value(), RecipeUtils.getCompressorRecipe(manager, new ItemStack(IRON, 1)));
        // The gold recipe has not been applied yet, so the lookup finds nothing.
        assertNull(RecipeUtils.getCompressorRecipe(manager, new ItemStack(GOLD, 1)));
        List<RecipeHolder<?>> cached = ((CompressorRecipeIndex) manager).gpf$compressorRecipes();
        assertEquals(List.of(iron), cached);
        // A second call returns the very same list instance, so the list is cached rather than
        // rebuilt on each call.
        assertSame(cached, ((CompressorRecipeIndex) manager).gpf$compressorRecipes());

        // replaceRecipes refreshes the cache, so the gold recipe becomes visible.
        manager.replaceRecipes(List.of(iron, gold, other));
        assertEquals(gold.value(), RecipeUtils.getCompressorRecipe(manager, new ItemStack(GOLD, 1)));
        // Applying a map without the iron recipe drops it from the cache as well.
        manager.apply(Map.of(other.id(), other), null, null);
        assertNull(RecipeUtils.getCompressorRecipe(manager, new ItemStack(IRON, 1)));
    }
}
