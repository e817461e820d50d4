/* Stand-in for JEI's IIngredientManager, handed through unused. */
package mezz.jei.api.runtime;

public interface IIngredientManager {
}
