// Stand-in for the Bukkit API, which no registry here serves: written from LanlaVik's own calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {

    private final ItemStack result;
    private String[] shape = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    /**
     * The key is ignored here; Bukkit keeps it as the recipe's key.
     */
    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... rows) {
        this.shape = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char symbol, Material material) {
        ingredients.put(symbol, material);
        return this;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    /** Whether a 3x3 grid, row by row, AIR for empty, fits the shape as written. */
    public boolean matches(Material[] grid) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                char symbol = row < shape.length && col < shape[row].length() ? shape[row].charAt(col) : ' ';
                if (grid[row * 3 + col] != ingredients.getOrDefault(symbol, Material.AIR)) {
                    return false;
                }
            }
        }
        return true;
    }
}
