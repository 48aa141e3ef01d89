// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result, giving experience.
package net.minecraft.item.crafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public abstract class AbstractCookingRecipe implements IRecipe<IInventory> {
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;

    /**
     * The constructor takes no recipe type, group or cooking time, unlike Minecraft's, so each
     * subclass supplies its own type.
     */
    public AbstractCookingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience) {
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
    }

    @Override
    public ResourceLocation func_199560_c() {
        return id;
    }

    @Override
    public ItemStack func_77571_b() {
        return result.func_77946_l();
    }

    @Override
    public NonNullList<Ingredient> func_192400_c() {
        NonNullList<Ingredient> list = NonNullList.func_191196_a();
        list.add(ingredient);
        return list;
    }

    public float func_222138_b() {
        return experience;
    }
}
