/*
 * Registers items in the static initializer, which runs when the class is first loaded. Nine
 * blocks get plain ItemBlock wrappers, five crown tiers and three crown bundles follow, and
 * transformer and crown blocks get no block item here.
 */
package org.valsatec.minecraft.platform.registry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.platform.item.ItemBlock;
import org.valsatec.minecraft.platform.item.ItemCrown;
import org.valsatec.minecraft.platform.item.ItemCrownBundle;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "corail_platform");
    static {
        List.of(ModBlocks.FRIDGE, ModBlocks.OUTLINE, ModBlocks.OUTLINE_END, ModBlocks.CONTROL, ModBlocks.CONTROL_END, ModBlocks.ROTOR, ModBlocks.ROTOR_END, ModBlocks.GENERATOR, ModBlocks.CHUCK)
                .forEach(r -> register(r.getId().m_135815_(), () -> new ItemBlock(r.get(), new Item.Properties())));
        for(int tier : new int[]{1,2,3,4,5}) {
            // Tiers.values()[tier] picks the constant at ordinal tier, so crown_1 gets ordinal 1
            // and crown_5 gets ordinal 5.
            register("crown_"+tier, () -> new ItemCrown(tier, Tiers.values()[tier]));
        }
        for(int tier : new int[]{2,3,5}) {
            // Bundles exist only for tiers 2, 3 and 5, e.g. crown_bundle_3.
            register("crown_bundle_"+tier, () -> new ItemCrownBundle(tier, new Item.Properties().m_41487_(1)));
        }
    }
    static <T extends Item> RegistryObject<T> register(String name, Supplier<T> supplier) {
        return ITEMS.register(name, supplier);
    }
}
