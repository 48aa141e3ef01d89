/*
 * Limits a three-slot item handler so that each slot index accepts only stacks passing the
 * predicate of the enum constant with that ordinal. Index 0 tests the func_77973_b() result
 * against the ModTags.Items.disks tag, while indices 1 and 2 compare it with fixed Items fields.
 */
package org.valsatec.minecraft.recycler.capability;

import java.util.function.Predicate;

import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.registry.ModTags;

public class RecyclerWorkingStackHandler extends ItemStackHandler {
    public static enum EnumSlot {
        DISK(new Predicate<ItemStack>() {
            @Override
            public boolean test(ItemStack t) {
                return t.func_77973_b().func_206844_a(ModTags.Items.disks);
            }
        }), BOOK(new Predicate<ItemStack>() {
            @Override
            public boolean test(ItemStack t) {
                return t.func_77973_b().equals(Items.field_151122_aG);
            }
        }), BULB(new Predicate<ItemStack>() {
            @Override
            public boolean test(ItemStack t) {
                return t.func_77973_b().equals(Items.field_151069_bo) || t.func_77973_b().equals(Items.field_185156_bI);
            }
        });

        public final Predicate<ItemStack> predic;

        EnumSlot(Predicate<ItemStack> predic) {
            this.predic = predic;
        }

        public static boolean isItemValid(int slot, ItemStack stack) {
            // The range test runs first, so a negative or too-large slot returns false instead of
            // indexing past values(); slot 1, for example, is checked by BOOK's predicate.
            return (slot == 0 || slot == 1 || slot == 2) && EnumSlot.values()[slot].predic.test(stack);
        }

    }

    public RecyclerWorkingStackHandler() {
        // One slot per constant keeps the slot count equal to the number of ordinals the validity
        // check maps onto.
        super(EnumSlot.values().length);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return EnumSlot.isItemValid(slot, stack);
    }

}
