/*
 * Takes over Avaritia's getCompressorRecipe(RecipeManager, ItemStack) at its head and answers
 * through another getCompressorRecipe overload that takes the manager's cached compressor recipe
 * list.
 */
package com.tornevia.performance.mixin;

import com.tornevia.performance.CompressorRecipeIndex;

import net.byAqua3.avaritia.recipe.RecipeCompressor;
import net.byAqua3.avaritia.util.RecipeUtils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RecipeUtils.class, remap = false)
public abstract class CompressorLookupMixin {
    @Inject(method = "getCompressorRecipe(Lnet/minecraft/world/item/crafting/RecipeManager;"
        + "Lnet/minecraft/world/item/ItemStack;)Lnet/byAqua3/avaritia/recipe/RecipeCompressor;",
        at = @At("HEAD"), cancellable = true, require = 1)
    private static void gpf$lookup(RecipeManager manager, ItemStack stack,
                                   CallbackInfoReturnable<RecipeCompressor> cir) {
        // The cast succeeds because RecipeManagerMixin makes RecipeManager implement
        // CompressorRecipeIndex; setting the return value on this cancellable callback means the
        // target method's own body never runs.
        cir.setReturnValue(RecipeUtils.getCompressorRecipe(
            ((CompressorRecipeIndex) manager).gpf$compressorRecipes(), stack));
    }
}
