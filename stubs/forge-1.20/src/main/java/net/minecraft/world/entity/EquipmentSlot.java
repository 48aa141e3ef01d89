// Stand-in for Minecraft's EquipmentSlot: the hands (no armour is worn here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
