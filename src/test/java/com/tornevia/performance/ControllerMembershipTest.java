/*
 * Tests IndexedMembershipList, which ConnectedDrawers returns as its handler list. It also tests
 * how ControllerInventoryHandler uses the list, so that slots of a handler no longer connected
 * read empty and refuse items. The private tickets array is read by reflection to check that it
 * holds one entry per controller slot and that invalidateSlots drops it. Two further tests cover
 * duplicate counting and ticket renewal on the list itself.
 */
package com.tornevia.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.buuz135.functionalstorage.inventory.ControllerInventoryHandler;
import com.buuz135.functionalstorage.util.ConnectedDrawers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class ControllerMembershipTest {
    private static final ItemStack COBBLE = new ItemStack(new Item("minecraft:cobblestone"), 10);

    /**
     * Reads the private gpf$tickets field. The test shows it is null once invalidateSlots has run.
     */
    private static Object tickets(ControllerInventoryHandler controller) throws ReflectiveOperationException {
        Field field = ControllerInventoryHandler.class.getDeclaredField("gpf$tickets");
        field.setAccessible(true);
        return field.get(controller);
    }

    @Test
    void controllerReachesOnlyTheHandlersStillConnected() throws ReflectiveOperationException {
        ItemStackHandler first = new ItemStackHandler(2);
        ItemStackHandler second = new ItemStackHandler(1);
        List<IItemHandler> connected = new ArrayList<>(List.of(first, second));
        ConnectedDrawers drawers = new ConnectedDrawers(connected);
        assertInstanceOf(IndexedMembershipList.class, drawers.getItemHandlers());
        ControllerInventoryHandler controller = new ControllerInventoryHandler(drawers);
        // Slot 2 lies past first's two slots, so it maps to second's slot 0. Inserting 10
        // cobblestone there leaves nothing over.
        assertEquals(ItemStack.EMPTY, controller.insertItem(2, COBBLE, false));
        assertEquals(COBBLE.copyWithCount(4), controller.extractItem(2, 4, false));
        assertEquals(COBBLE.copyWithCount(6), controller.getStackInSlot(2));
        assertEquals(COBBLE.copyWithCount(6), second.getStackInSlot(0));
        assertEquals(ItemStack.EMPTY, first.getStackInSlot(0));
        // There is one ticket per controller slot: 2 from first plus 1 from second gives 3.
        assertEquals(3, ((Object[]) tickets(controller)).length);

        connected.remove(second);
        // After rebuild the list is still indexed, and the slot 2 ticket now finds second absent.
        // Reads are empty, inserts are refused and extracts get nothing, while second itself keeps
        // its 6.
        drawers.rebuild();
        assertInstanceOf(IndexedMembershipList.class, drawers.getItemHandlers());
        assertEquals(ItemStack.EMPTY, controller.getStackInSlot(2));
        assertEquals(COBBLE, controller.insertItem(2, COBBLE, false));
        assertEquals(ItemStack.EMPTY, controller.extractItem(2, 4, false));
        assertEquals(COBBLE.copyWithCount(6), second.getStackInSlot(0));
        // invalidateSlots drops the tickets and the slot count falls to first's 2, so slot 1
        // reaches first again.
        controller.invalidateSlots();
        assertNull(tickets(controller));
        assertEquals(2, controller.getSlots());
        assertEquals(ItemStack.EMPTY, controller.insertItem(1, COBBLE, false));
        assertEquals(COBBLE, first.getStackInSlot(1));
    }

    @Test
    void membershipCountsDuplicatesThroughSetRemoveAndClear() {
        IndexedMembershipList<String> list = new IndexedMembershipList<>(List.of("a", "a", "b"));
        // Removing one of the two "a" entries keeps contains true; it turns false only after the
        // second removal.
        list.remove(0);
        assertTrue(list.contains("a"));
        list.remove("a");
        assertFalse(list.contains("a"));
        // set replaces "b", so "b" is no longer counted. Setting "c" over "c" keeps it counted
        // rather than removing it.
        list.set(0, "c");
        assertFalse(list.contains("b"));
        list.set(0, "c");
        assertTrue(list.contains("c"));
        // addAll of the list onto itself yields two "c" entries. clear then empties both the
        // entries and their counts.
        list.addAll(list);
        assertEquals(List.of("c", "c"), list);
        list.clear();
        assertFalse(list.contains("c"));
        assertEquals(List.of(), list);
    }

    @Test
    void ticketRenewsItsAnswerAfterAChangeAndMatchesByIdentity() {
        IndexedMembershipList<String> list = new IndexedMembershipList<>(List.of("a"));
        String value = "b";
        // A ticket taken before the value is added gives a fresh answer after each change to the
        // list.
        IndexedMembershipList<String>.Ticket ticket = list.ticket(value);
        assertFalse(ticket.isPresent());
        list.add(value);
        assertTrue(ticket.isPresent());
        list.remove(value);
        assertFalse(ticket.isPresent());
        // matches compares the list and the value by identity. Another list holding the same value
        // fails, and so does an equal but distinct string.
        assertTrue(ticket.matches(list, value));
        assertFalse(ticket.matches(new IndexedMembershipList<>(List.of(value)), value));
        assertFalse(ticket.matches(list, new String(value)));
    }
}
