// Stand-in for Minecraft's Stats: the members this project calls.
package net.minecraft.stats;
import net.minecraft.world.item.Item;

import net.minecraft.resources.Identifier;

public final class Stats {
    public static final Stat<Identifier> ENCHANT_ITEM = new Stat<>(Identifier.withDefaultNamespace("enchant_item"));

    public static final StatType<Item> ITEM_USED = new StatType<>();

    private Stats() {
    }
}
