/* Stand-in for Avaritia's RecipeUtils: finds the compressor recipe for an input stack. */
package net.byAqua3.avaritia.util;

import java.util.List;

import net.byAqua3.avaritia.recipe.RecipeCompressor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public final class RecipeUtils {
    private RecipeUtils() {
    }

    public static RecipeCompressor getCompressorRecipe(RecipeManager manager, ItemStack stack) {
        return getCompressorRecipe(List.copyOf(manager.getRecipes()), stack);
    }

    public static RecipeCompressor getCompressorRecipe(List<RecipeHolder<?>> recipes, ItemStack stack) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value() instanceof RecipeCompressor recipe && recipe.matches(stack)) return recipe;
        }
        return null;
    }
}
