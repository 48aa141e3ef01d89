/*
 * Defines slot kinds, each paired with a predicate that decides whether an ItemStack is accepted
 * in that slot. Callers read the public predicate field and call test on a stack. Two kinds accept
 * any item in a tag, four accept exactly one item by equality, and one accepts anything with burn
 * time.
 */
package org.valsatec.minecraft.recycler.capability;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.common.ForgeHooks;

import org.valsatec.minecraft.recycler.registry.ModTags;

public enum EnumSlot
{
    DISK(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            // Matches by the tag membership of the stack's item, so items later added to the tag
            // are accepted without changes here.
            return stack.func_77973_b().func_206844_a(ModTags.Items.disks);
        }
    }),
    BOND(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            return stack.func_77973_b().func_206844_a(ModTags.Items.vials);
        }
    }),
    BOOK(new Predicate<ItemStack>() {
        @Override
        public boolean test(ItemStack stack) {
            // Compares only the item, so stack count and NBT data never affect acceptance.
            return stack.func_77973_b().equals(Items.field_151122_aG);
        }
    }),
    VIAL_EMPTY(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            return stack.func_77973_b().equals(Items.field_151069_bo);
        }
    }),
    VIAL_POTION(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            return stack.func_77973_b().equals(Items.field_185156_bI);
        }
    }),
    FUEL_FLAME(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            // Uses the burn time Forge reports, so a stack with zero burn time is rejected.
            return ForgeHooks.getBurnTime(stack) > 0;
        }
    }),
    FUEL_BLAZE(new Predicate<ItemStack>()
    {
        @Override
        public boolean test(ItemStack stack)
        {
            return stack.func_77973_b().equals(Items.field_151065_br);
        }
    });

    /**
     * Each constant passes its own predicate here, and the final field keeps it from being
     * replaced.
     */
    private EnumSlot(Predicate<ItemStack> predic)
    {
        predicate = predic;
    }

    public final Predicate<ItemStack> predicate;
}
