/*
 * Creative tab named corail_recycler_ne that shows the mod's items.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class ModTabs {
    public static final ItemGroup TAB_RECYCLER = new ItemGroup("corail_recycler_ne") {
        @OnlyIn(Dist.CLIENT)
        public ItemStack func_78016_d() {
            // Reads ModBlocks.RECYCLER on every call, so it picks up the registered block once
            // object holders have been filled.
            return new ItemStack(ModBlocks.RECYCLER);
        }

        @OnlyIn(Dist.CLIENT)
        public String getTranslationKey() {
            // Returns a literal display string rather than a language key.
            return "Corail Recycler NE";
        }
    };
}
