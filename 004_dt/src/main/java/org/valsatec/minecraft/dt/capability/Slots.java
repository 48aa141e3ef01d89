/*
 * Each constant wraps a predicate that decides whether an ItemStack belongs in one kind of
 * inventory slot, and test simply applies it. Some predicates check a single item, some check a
 * tag, and some check several items or ask RecipeService or Forge.
 */
package org.valsatec.minecraft.dt.capability;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;

import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.registry.ModTags;

public enum Slots {
    DISK(stack -> stack.is(ModTags.Items.disks)),
    BOND(stack -> stack.is(ModTags.Items.vials)),
    BOOK(stack -> stack.getItem().equals(Items.BOOK)),
    VIAL_EMPTY(stack -> stack.getItem().equals(Items.GLASS_BOTTLE)),
    /**
     * A stack qualifies if RecipeService recognises it as a potion vial, potion food, potion stew
     * or potion arrow.
     */
    VIAL_POTION(stack -> RecipeService.isPotionVial(stack) || RecipeService.isPotionFood(stack) || RecipeService.isPotionStew(stack) || RecipeService.isPotionArrow(stack)),
    /**
     * Any item with a positive smelting burn time according to Forge counts as fuel, including
     * fuels added by other mods.
     */
    FUEL_FLAME(stack -> ForgeHooks.getBurnTime(stack, RecipeType.SMELTING) > 0),
    FUEL_BLAZE(stack -> stack.getItem().equals(Items.BLAZE_POWDER)),
    DUST(stack -> stack.is(Items.GUNPOWDER) || stack.is(Items.GLOWSTONE_DUST) || stack.is(Items.REDSTONE)),
    /**
     * Copper, iron and gold ingots are all accepted here, not only copper.
     */
    COPPER(stack -> stack.is(Items.COPPER_INGOT) || stack.is(Items.IRON_INGOT) || stack.is(Items.GOLD_INGOT));

    private final Predicate<ItemStack> predicate;

    Slots(Predicate<ItemStack> predicate) {
        this.predicate = predicate;
    }

    public boolean test(ItemStack stack) {
        return predicate.test(stack);
    }
}
