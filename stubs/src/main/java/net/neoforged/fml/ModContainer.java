/* Stand-in for FML's ModContainer: holds one installed mod's info. */
package net.neoforged.fml;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

public record ModContainer(ModInfo getModInfo) {
}
