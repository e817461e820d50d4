/*
 * Redirects the List.contains checks in getStackInSlot, insertItem and extractItem to one helper.
 * For an IndexedMembershipList the helper keeps one ticket per slot, obtained from the list, and
 * reuses it while it matches the list and handler now passed in. Any other list falls back to
 * plain contains. invalidateSlots clears the ticket array, so the next check allocates and fills
 * it again.
 */
package com.tornevia.performance.mixin;

import com.buuz135.functionalstorage.inventory.ControllerInventoryHandler;
import com.tornevia.performance.IndexedMembershipList;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// A cached slot ticket is reused only while it matches the current list and handler;
// slot invalidation clears the cache.
@Mixin(value = ControllerInventoryHandler.class, remap = false)
public abstract class ControllerMembershipMixin {
    /**
     * Indexed by slot and sized to getSlots(); allocated lazily on the first indexed check.
     */
    @Unique private IndexedMembershipList<?>.Ticket[] gpf$tickets;

    @Shadow public abstract int getSlots();

    /**
     * Runs at TAIL, so the array is dropped after the handler's own invalidation has finished.
     */
    @Inject(method = "invalidateSlots", at = @At("TAIL"), require = 1)
    private void gpf$dropTickets(CallbackInfo ci) {
        gpf$tickets = null;
    }

    @Unique
    private boolean gpf$contains(List<?> list, Object handler, int slot) {
        if (list instanceof IndexedMembershipList<?> indexed) {
            // A change in slot count discards every ticket: going from 64 to 80 slots gives a
            // fresh array of 80 nulls.
            if (gpf$tickets == null || gpf$tickets.length != getSlots()) {
                gpf$tickets = new IndexedMembershipList.Ticket[getSlots()];
            }
            // slot must lie in [0, getSlots()); an index outside that range throws
            // ArrayIndexOutOfBoundsException.
            IndexedMembershipList<?>.Ticket ticket = gpf$tickets[slot];
            // An empty entry or a mismatch, such as a replaced list after a rebuild or another
            // handler at this slot, fetches and caches a new ticket.
            if (ticket == null || !ticket.matches(list, handler)) {
                ticket = indexed.ticket(handler);
                gpf$tickets[slot] = ticket;
            }
            return ticket.isPresent();
        }
        return list.contains(handler);
    }

    /**
     * The handler takes the receiver and argument of contains, followed by the target method's
     * parameters; only slot is used.
     */
    @Redirect(method = "getStackInSlot",
        at = @At(value = "INVOKE", target = "Ljava/util/List;contains(Ljava/lang/Object;)Z"),
        require = 1)
    private boolean gpf$read(List<?> list, Object handler, int slot) {
        return gpf$contains(list, handler, slot);
    }

    @Redirect(method = "insertItem",
        at = @At(value = "INVOKE", target = "Ljava/util/List;contains(Ljava/lang/Object;)Z"),
        require = 1)
    private boolean gpf$insert(List<?> list, Object handler, int slot, ItemStack stack, boolean simulate) {
        return gpf$contains(list, handler, slot);
    }

    @Redirect(method = "extractItem",
        at = @At(value = "INVOKE", target = "Ljava/util/List;contains(Ljava/lang/Object;)Z"),
        require = 1)
    private boolean gpf$extract(List<?> list, Object handler, int slot, int count, boolean simulate) {
        return gpf$contains(list, handler, slot);
    }
}
