/*
 * Stand-in for JEI Crafting Tree's source registry, with its own jeict:menu_slots source (a version
 * from the slot contents, amounts summed per item) and the lookup of an open menu's version.
 */
package com.lhy.jeict.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

public final class CraftingTreeMenuInventorySources {
    private static final List<MenuInventorySource> SOURCES = new ArrayList<>(List.of(new MenuInventorySource() {
        @Override
        public String id() {
            return "jeict:menu_slots";
        }

        @Override
        public long version(AbstractContainerMenu menu, IIngredientManager ingredientManager) {
            return menu.slots.stream().map(Slot::getItem).toList().hashCode();
        }

        @Override
        public List<InventoryAmount> snapshot(AbstractContainerMenu menu, IIngredientManager ingredientManager) {
            Map<Item, Long> amounts = new LinkedHashMap<>();
            menu.slots.stream().map(Slot::getItem).filter(stack -> !stack.isEmpty()).forEach(stack -> amounts.merge(stack.item(), (long) stack.count(), Long::sum));
            return amounts.entrySet().stream().map(entry -> new InventoryAmount(entry.getKey(), entry.getValue())).toList();
        }
    }));

    private CraftingTreeMenuInventorySources() {
    }

    public static List<MenuInventorySource> sources() {
        return List.copyOf(SOURCES);
    }

    public static void register(MenuInventorySource source) {
        SOURCES.add(source);
    }

    public static long version(AbstractContainerMenu menu, IIngredientManager ingredientManager) {
        return SOURCES.stream().filter(source -> source.supports(menu)).min(Comparator.comparingInt(MenuInventorySource::priority))
            .orElseThrow().version(menu, ingredientManager);
    }
}
