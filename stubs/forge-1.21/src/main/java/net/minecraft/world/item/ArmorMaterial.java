// Stand-in for Minecraft's armour material.
package net.minecraft.world.item;

public record ArmorMaterial(int defense, float toughness) {
}
