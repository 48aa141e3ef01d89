// Stand-in for Minecraft's Consumables: the usual food and drink.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemUseAnimation;

public final class Consumables {
    public static final Consumable DEFAULT_FOOD = Consumable.builder().build();
    public static final Consumable DEFAULT_DRINK = Consumable.builder().animation(ItemUseAnimation.DRINK).build();

    private Consumables() {
    }
}
