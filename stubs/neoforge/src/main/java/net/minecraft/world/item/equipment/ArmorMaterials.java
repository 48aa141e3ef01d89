// Stand-in for Minecraft's ArmorMaterials: the members this project calls.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.ItemTags;

public final class ArmorMaterials {
    public static final ArmorMaterial LEATHER = of(5, 15, "leather", "repairs_leather_armor");
    public static final ArmorMaterial IRON = of(15, 9, "iron", "repairs_iron_armor");
    public static final ArmorMaterial GOLD = of(7, 25, "gold", "repairs_gold_armor");
    public static final ArmorMaterial DIAMOND = of(33, 10, "diamond", "repairs_diamond_armor");
    public static final ArmorMaterial NETHERITE = of(37, 15, "netherite", "repairs_netherite_armor");
    public static final ArmorMaterial TURTLE_SCUTE = of(25, 9, "turtle", "repairs_turtle_helmet");
    public static final ArmorMaterial ARMADILLO_SCUTE = of(4, 10, "wolf", "repairs_wolf_armor");

    private ArmorMaterials() {
    }

    private static ArmorMaterial of(int durability, int enchantmentValue, String sound, String repairTag) {
        // Sounds here are direct holders of new, unregistered events, unlike Minecraft, which
        // passes the registered holders from SoundEvents.
        return new ArmorMaterial(durability, enchantmentValue,
                Holder.direct(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("item.armor.equip_" + sound))),
                ItemTags.create(Identifier.withDefaultNamespace(repairTag)));
    }
}
