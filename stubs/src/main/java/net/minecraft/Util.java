/* Stand-in for Minecraft's Util: the platform, from os.name. */
package net.minecraft;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return OS.WINDOWS;
        if (name.contains("mac")) return OS.OSX;
        return name.contains("linux") || name.contains("unix") ? OS.LINUX : OS.UNKNOWN;
    }

    /**
     * Unlike Minecraft, there is no SOLARIS case for solaris or sunos.
     */
    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN
    }
}
