/* Stand-in for Simple Custom Early Loading's window, a DisplayWindow of its own class. */
package cz.lukaskabc.minecraft.mod_loader.loading.simple_custom_early_loading;

import net.neoforged.fml.earlydisplay.DisplayWindow;

public class SimpleCustomEarlyLoadingWindow extends DisplayWindow {
}
