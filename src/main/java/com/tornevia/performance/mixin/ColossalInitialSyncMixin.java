/*
 * Rewrites the contents list that addSlotListener passes to updateCraftingInventory. The list
 * handed on is whatever InitialColossalContents.forFirstSync returns for the given contents, the
 * chest slot count and the current firstDetectionCheck value.
 */
package com.tornevia.performance.mixin;

import com.tornevia.performance.InitialColossalContents;

import java.util.List;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.cyclops.colossalchests.inventory.container.ContainerColossalChest;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(value = ContainerColossalChest.class, remap = false)
public abstract class ColossalInitialSyncMixin {
    @Shadow @Final private List<Slot> chestSlots;
    @Shadow private boolean firstDetectionCheck;

    @ModifyArg(method = "addSlotListener",
        at = @At(value = "INVOKE",
            target = "Lorg/cyclops/colossalchests/inventory/container/ContainerColossalChest;"
                + "updateCraftingInventory(Lnet/minecraft/server/level/ServerPlayer;Ljava/util/List;)V"),
        index = 1, require = 1)
    private List<ItemStack> gpf$skipInitiallyEmptyChestSlots(List<ItemStack> contents) {
        // index = 1 selects the List argument of the call, since index 0 is the player.
        return InitialColossalContents.forFirstSync(contents, chestSlots.size(), firstDetectionCheck);
    }
}
