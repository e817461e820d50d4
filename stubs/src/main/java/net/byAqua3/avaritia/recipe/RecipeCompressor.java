/* Stand-in for Avaritia's compressor recipe: an input item and its result. */
package net.byAqua3.avaritia.recipe;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record RecipeCompressor(Item input, ItemStack result) {
    public boolean matches(ItemStack stack) {
        return input.equals(stack.item());
    }
}
