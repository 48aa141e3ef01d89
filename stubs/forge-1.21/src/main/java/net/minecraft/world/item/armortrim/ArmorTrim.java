// Stand-in for Minecraft's armour trim component: its material and pattern.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;

public record ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
    public record TrimMaterial(Holder<Item> ingredient) {
    }

    public record TrimPattern(Holder<Item> templateItem) {
    }
}
