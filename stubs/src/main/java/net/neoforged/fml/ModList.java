/* Stand-in for FML's ModList: answers from the installed mods given to the stand-in loader. */
package net.neoforged.fml;

import java.util.Optional;

import standin.Loader;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainerById(String id) {
        return Loader.MODS.stream().filter(mod -> mod.getModId().equals(id)).findFirst().map(ModContainer::new);
    }
}
