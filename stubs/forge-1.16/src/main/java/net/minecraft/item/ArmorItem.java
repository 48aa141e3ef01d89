// Stand-in for Minecraft's ArmorItem.
package net.minecraft.item;

import net.minecraft.inventory.EquipmentSlotType;

public class ArmorItem extends Item {
    private final IArmorMaterial material;

    /**
     * The slot is dropped here; Minecraft keeps it as the armour's equipment slot.
     */
    public ArmorItem(IArmorMaterial material, EquipmentSlotType slot, Properties properties) {
        super(properties);
        this.material = material;
    }

    public IArmorMaterial func_200880_d() {
        return material;
    }

    public float func_234657_f_() {
        return material.func_200901_e();
    }
}
