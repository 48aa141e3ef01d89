// Stand-in for Minecraft's ItemGroup: a creative tab, listing the items that name it.
package net.minecraft.item;

import net.minecraft.util.NonNullList;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ItemGroup {
    private final String label;
    private ItemStack icon = ItemStack.field_190927_a;

    public ItemGroup(String label) {
        this.label = label;
    }

    public abstract ItemStack func_78016_d();

    public ItemStack func_151244_d() {
        if (icon.func_190926_b()) {
            icon = func_78016_d();
        }
        return icon;
    }

    /**
     * Adds one stack per item directly; Minecraft calls each item's own fillItemGroup instead.
     */
    public void func_78018_a(NonNullList<ItemStack> items) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item.func_77640_w() == this) {
                items.add(new ItemStack(item));
            }
        }
    }
}
