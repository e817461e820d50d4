/*
 * Wraps another MenuInventorySource and changes only how the version is computed for colossal
 * chest menus backed by a SimpleInventoryCommon. For those menus, the version is built from the
 * menu's identity and the inventory's state counter. All other menus, and every snapshot, go to
 * the wrapped source.
 */
package com.tornevia.performance.client;

import com.lhy.jeict.api.InventoryAmount;
import com.lhy.jeict.api.MenuInventorySource;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.runtime.IIngredientManager;

import net.minecraft.world.inventory.AbstractContainerMenu;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;

public final class ColossalMenuInventorySource implements MenuInventorySource {
  /**
   * The wrapped source, checked for null in the constructor and used for every case this class
   * does not handle.
   */
  private final MenuInventorySource original;

  public ColossalMenuInventorySource(MenuInventorySource original) {
    this.original = Objects.requireNonNull(original);
  }

  @Override
  public String id() {
    return "gundam_perfonrmance_fixes:colossal_inventory";
  }

  public int priority() {
    // This is one above Integer.MIN_VALUE.
    return -Integer.MAX_VALUE;
  }

  public boolean supports(AbstractContainerMenu menu) {
    return menu instanceof ContainerColossalChest chest
        && chest.getContainerInventory() instanceof SimpleInventoryCommon;
  }

  @Override
  public long version(AbstractContainerMenu menu, IIngredientManager ingredientManager) {
    if (menu instanceof ContainerColossalChest chest
        && chest.getContainerInventory() instanceof SimpleInventoryCommon inventory) {
      // The high 32 bits hold the menu's identity hash and the low 32 bits hold the state.
      // toUnsignedLong keeps a negative state from sign-extending. For example, hash 0x12 with
      // state -1 gives 0x00000012FFFFFFFF, whereas a signed -1 would OR ones over the hash bits.
      return (Integer.toUnsignedLong(System.identityHashCode(menu)) << 32)
          | Integer.toUnsignedLong(inventory.getState());
    }
    return this.original.version(menu, ingredientManager);
  }

  @Override
  public List<InventoryAmount> snapshot(
      AbstractContainerMenu menu, IIngredientManager ingredientManager) {
    // Snapshots always come from the wrapped source; only version differs.
    return this.original.snapshot(menu, ingredientManager);
  }
}
