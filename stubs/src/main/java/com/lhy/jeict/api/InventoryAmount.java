/* Stand-in for JEI Crafting Tree's InventoryAmount: how much of an item a menu holds. */
package com.lhy.jeict.api;

import net.minecraft.world.item.Item;

public record InventoryAmount(Item item, long amount) {
}
