/*
 * Stand-in for Functional Storage's ConnectedDrawers: the item handlers of the drawers connected to a
 * controller, assigned in the constructor and again by each rebuild from the drawers connected now.
 */
package com.buuz135.functionalstorage.util;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.items.IItemHandler;

public class ConnectedDrawers {
    private final List<IItemHandler> connected;
    private List<IItemHandler> itemHandlers;

    public ConnectedDrawers(List<IItemHandler> connected) {
        this.connected = connected;
        this.itemHandlers = new ArrayList<>(connected);
    }

    public void rebuild() {
        this.itemHandlers = new ArrayList<>(connected);
    }

    public List<IItemHandler> getItemHandlers() {
        return itemHandlers;
    }
}
