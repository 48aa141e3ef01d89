// Stand-in for Minecraft's ArmorMaterial.
package net.minecraft.item;

public enum ArmorMaterial implements IArmorMaterial {
    LEATHER(0F), CHAIN(0F), IRON(0F), GOLD(0F), DIAMOND(2F), TURTLE(0F), NETHERITE(3F);

    private final float toughness;

    ArmorMaterial(float toughness) {
        this.toughness = toughness;
    }

    @Override
    public float func_200901_e() {
        return toughness;
    }
}
