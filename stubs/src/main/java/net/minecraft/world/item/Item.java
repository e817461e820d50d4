/* Stand-in for Minecraft's Item: an item known by its id. */
package net.minecraft.world.item;

public record Item(String id) {
}
