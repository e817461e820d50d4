/* Stand-in for FML's early-loading window; nothing is drawn. */
package net.neoforged.fml.earlydisplay;

public class DisplayWindow {
}
