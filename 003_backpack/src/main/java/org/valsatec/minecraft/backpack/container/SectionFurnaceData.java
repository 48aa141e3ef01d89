/*
 * Holds a furnace section's fuel and cooking counters plus per-recipe use counts, and converts
 * them to and from an NBT compound for the backpack inventory's content data. getData stores the
 * four counters, then nests the recipe counts under "RecipesUsed", keyed by each recipe id's
 * string form; setData reads them back under the same keys.
 */
package org.valsatec.minecraft.backpack.container;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;

public class SectionFurnaceData
    extends BackpackInventory.BackpackContentData
{
    public int burnTime;
    public int burnDuration;
    public int cookTime;
    public int cookTimeTotal;
    /**
     * Maps a recipe id to its use count.
     */
    public final Object2IntOpenHashMap<ResourceLocation> recipesUsed = new Object2IntOpenHashMap<>();

    public SectionFurnaceData(String name)
    {
        super(name);
    }
    
    @Override
    protected CompoundNBT getData()
    {
        CompoundNBT tag = new CompoundNBT();
        tag.func_74768_a("BurnTime", this.burnTime);
        tag.func_74768_a("BurnDuration", this.burnDuration);
        tag.func_74768_a("CookTime", this.cookTime);
        tag.func_74768_a("CookTimeTotal", this.cookTimeTotal);
        CompoundNBT compoundnbt = new CompoundNBT();
        // Each entry becomes one int in the nested compound, so two recipes used 3 and 1 times
        // give two entries.
        this.recipesUsed.forEach((resourceLocation, count) -> {
           compoundnbt.func_74768_a(resourceLocation.toString(), count);
        });
        tag.func_218657_a("RecipesUsed", compoundnbt);
        return tag;
    }

    @Override
    protected void setData(CompoundNBT tag)
    {
        this.burnTime = tag.func_74762_e("BurnTime");
        this.burnDuration = tag.func_74762_e("BurnDuration");
        this.cookTime = tag.func_74762_e("CookTime");
        this.cookTimeTotal = tag.func_74762_e("CookTimeTotal");
        // Clearing first stops recipes that are absent from the loaded tag from surviving a
        // reload.
        this.recipesUsed.clear();
        CompoundNBT compoundnbt = tag.func_74775_l("RecipesUsed");

        // Each key is parsed back into a ResourceLocation, reversing the toString used in getData.
        for(String s : compoundnbt.func_150296_c()) {
           this.recipesUsed.put(new ResourceLocation(s), compoundnbt.func_74762_e(s));
        }
    }

}
