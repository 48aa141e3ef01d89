// Stand-in for Minecraft's SmithingRecipe: a base and an addition making the result.
package net.minecraft.item.crafting;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;

public class SmithingRecipe implements IRecipe<IInventory> {
    /**
     * Minecraft uses the shared IRecipeType.SMITHING; this private type equals no other.
     */
    private static final IRecipeType<SmithingRecipe> SMITHING = new IRecipeType<>() {
        @Override
        public String toString() {
            return "smithing";
        }
    };

    private final ResourceLocation id;
    public final Ingredient field_234837_a_;
    public final Ingredient field_234838_b_;
    private final ItemStack result;

    public SmithingRecipe(ResourceLocation id, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.field_234837_a_ = base;
        this.field_234838_b_ = addition;
        this.result = result;
    }

    @Override
    public ResourceLocation func_199560_c() {
        return id;
    }

    @Override
    public ItemStack func_77571_b() {
        return result.func_77946_l();
    }

    /** Base and addition are not in this list; callers add them. */
    @Override
    public NonNullList<Ingredient> func_192400_c() {
        return NonNullList.func_191196_a();
    }

    @Override
    public IRecipeType<?> func_222127_g() {
        return SMITHING;
    }
}
