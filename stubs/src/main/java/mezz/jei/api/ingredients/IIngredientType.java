// Stand-in for JEI (Just Enough Items): a plain replacement written from the mod's calls, not that program's code.
package mezz.jei.api.ingredients;

// Only compared by identity.
public interface IIngredientType<T> {
}
