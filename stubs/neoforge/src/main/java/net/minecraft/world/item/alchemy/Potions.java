// Stand-in for Minecraft's Potions: the members this project calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public final class Potions {
    public static final Holder<Potion> WATER = Holder.direct(new Potion("water"));

    private Potions() {
    }
}
