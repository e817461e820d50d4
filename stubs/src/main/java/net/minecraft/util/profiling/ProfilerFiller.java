/* Stand-in for Minecraft's ProfilerFiller, handed through unused. */
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
