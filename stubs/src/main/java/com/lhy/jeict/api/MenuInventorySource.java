/*
 * Stand-in for JEI Crafting Tree's MenuInventorySource: the version and amounts of an open menu.
 * The source with the lowest priority that supports a menu answers for it.
 */
package com.lhy.jeict.api;

import java.util.List;

import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuInventorySource {
    String id();

    default int priority() {
        return 0;
    }

    default boolean supports(AbstractContainerMenu menu) {
        return true;
    }

    long version(AbstractContainerMenu menu, IIngredientManager ingredientManager);

    List<InventoryAmount> snapshot(AbstractContainerMenu menu, IIngredientManager ingredientManager);
}
