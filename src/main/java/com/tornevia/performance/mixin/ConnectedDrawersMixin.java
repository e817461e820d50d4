/*
 * Both the constructor and rebuild assign itemHandlers, so each of those field writes is
 * intercepted and replaced with a write of an IndexedMembershipList built from the assigned list.
 * ControllerMembershipMixin tests for that type to use its ticket-based membership check.
 */
package com.tornevia.performance.mixin;

import com.buuz135.functionalstorage.util.ConnectedDrawers;
import com.tornevia.performance.IndexedMembershipList;

import java.util.List;

import net.neoforged.neoforge.items.IItemHandler;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Wraps every assigned handler list in an indexed list for fast membership checks.
@Mixin(value = ConnectedDrawers.class, remap = false)
public abstract class ConnectedDrawersMixin {
    @Shadow private List<IItemHandler> itemHandlers;

    /**
     * A PUTFIELD redirect receives the owner and the value being stored, and the write happens
     * only if the handler performs it; without the assignment below the field would stay unset.
     */
    @Redirect(method = "<init>",
        at = @At(value = "FIELD",
            target = "Lcom/buuz135/functionalstorage/util/ConnectedDrawers;itemHandlers:Ljava/util/List;",
            opcode = Opcodes.PUTFIELD), require = 1)
    private void gpf$initialIndex(ConnectedDrawers owner, List<IItemHandler> original) {
        itemHandlers = new IndexedMembershipList<>(original);
    }

    /**
     * Each rebuild stores a new wrapper instance, so tickets that ControllerMembershipMixin checks
     * against the list it passes in no longer match once the list is replaced.
     */
    @Redirect(method = "rebuild",
        at = @At(value = "FIELD",
            target = "Lcom/buuz135/functionalstorage/util/ConnectedDrawers;itemHandlers:Ljava/util/List;",
            opcode = Opcodes.PUTFIELD), require = 1)
    private void gpf$rebuiltIndex(ConnectedDrawers owner, List<IItemHandler> original) {
        itemHandlers = new IndexedMembershipList<>(original);
    }
}
