/* Stand-in for FML's FMLPaths: the game folder given to the stand-in loader. */
package net.neoforged.fml.loading;

import java.nio.file.Path;

import standin.Loader;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Loader.gameDir;
    }
}
