// Stand-in for Minecraft's EnchantmentEffectComponents: the enchantment effects this project asks about.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

public final class EnchantmentEffectComponents {
    /**
     * Boolean here; Minecraft types this effect as Unit.
     */
    public static final DataComponentType<Boolean> PREVENT_ARMOR_CHANGE = new DataComponentType<>("prevent_armor_change");

    private EnchantmentEffectComponents() {
    }
}
