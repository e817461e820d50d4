/* Stand-in for Minecraft's Player: its open menu. */
package net.minecraft.world.entity.player;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class Player {
    public AbstractContainerMenu containerMenu;

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }
}
