/* Stand-in for Minecraft's ResourceManager, handed through unused. */
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
