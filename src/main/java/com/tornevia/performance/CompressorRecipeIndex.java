/*
 * Declares one accessor returning a list of recipe holders for implementers to supply.
 */
package com.tornevia.performance;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;

public interface CompressorRecipeIndex {
	List<RecipeHolder<?>> gpf$compressorRecipes();
}
