/*
 * Classifies item stacks into the kinds of slot the recycler distinguishes, with a stack predicate
 * for each constant. test hands the stack to that constant's predicate, so callers ask a constant
 * whether a stack belongs in its slot.
 */
package org.valsatec.minecraft.recycler.capability;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.common.ForgeHooks;

import org.valsatec.minecraft.recycler.registry.ModTags;

public enum Slots {
    DISK(stack -> stack.func_77973_b().func_206844_a(ModTags.Items.disks)),
    BOND(stack -> stack.func_77973_b().func_206844_a(ModTags.Items.vials)),
    BOOK(stack -> stack.func_77973_b().equals(Items.field_151122_aG)),
    VIAL_EMPTY(stack -> stack.func_77973_b().equals(Items.field_151069_bo)),
    VIAL_POTION(stack -> stack.func_77973_b().equals(Items.field_151068_bn) || stack.func_77973_b().equals(Items.field_185155_bH) || stack.func_77973_b().equals(Items.field_185156_bI)),
    /**
     * Accepts any stack for which ForgeHooks reports a burn time above zero, unlike the other
     * constants, which match a tag or fixed items.
     */
    FUEL_FLAME(stack -> ForgeHooks.getBurnTime(stack) > 0),
    FUEL_BLAZE(stack -> stack.func_77973_b().equals(Items.field_151065_br));

    private final Predicate<ItemStack> predicate;

    Slots(Predicate<ItemStack> predicate) {
        this.predicate = predicate;
    }

    public boolean test(ItemStack stack) {
        return this.predicate.test(stack);
    }
}
