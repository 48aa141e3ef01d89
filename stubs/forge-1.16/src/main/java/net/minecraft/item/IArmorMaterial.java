// Stand-in for Minecraft's IArmorMaterial.
package net.minecraft.item;

public interface IArmorMaterial {
    float func_200901_e();
}
