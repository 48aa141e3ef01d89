/*
 * Item references that Forge fills by lowercased field name from the corail_recycler_ne registry,
 * such as DUST_0 from dust_0 and LEATHER_STRIP from leather_strip. These match the names
 * registered in RegistryHandler; the 36 disk items have no field here.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.item.Item;
import net.minecraft.item.Items;
import net.minecraftforge.registries.ObjectHolder;

@ObjectHolder("corail_recycler_ne")
public class ModItems {
    public static final Item DUST_0 = Items.field_190931_a;
    public static final Item DUST_1 = Items.field_190931_a;
    public static final Item DUST_2 = Items.field_190931_a;
    public static final Item DUST_3 = Items.field_190931_a;
    public static final Item DUST_4 = Items.field_190931_a;
    public static final Item DUST_5 = Items.field_190931_a;
    public static final Item VIAL_0 = Items.field_190931_a;
    public static final Item VIAL_1 = Items.field_190931_a;
    public static final Item VIAL_2 = Items.field_190931_a;
    public static final Item VIAL_3 = Items.field_190931_a;
    public static final Item VIAL_4 = Items.field_190931_a;
    public static final Item ESSENCE = Items.field_190931_a;
    public static final Item LEATHER_STRIP = Items.field_190931_a;
}
