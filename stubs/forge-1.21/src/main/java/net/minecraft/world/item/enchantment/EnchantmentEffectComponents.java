// Stand-in for Minecraft's enchantment effect types: the one this project asks for.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponentType;

public class EnchantmentEffectComponents {
    /**
     * Float-typed here; Minecraft's holds a list of conditional value effects.
     */
    public static final DataComponentType<Float> REPAIR_WITH_XP = new DataComponentType<>("repair_with_xp");
}
