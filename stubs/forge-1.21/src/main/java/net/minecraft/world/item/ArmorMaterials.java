// Stand-in for Minecraft's armour materials, as holders.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class ArmorMaterials {
    /**
     * One defense number per material, where the game keeps one per armour piece.
     */
    public static final Holder<ArmorMaterial> LEATHER = Holder.direct(new ArmorMaterial(1, 0));
    public static final Holder<ArmorMaterial> CHAIN = Holder.direct(new ArmorMaterial(2, 0));
    public static final Holder<ArmorMaterial> IRON = Holder.direct(new ArmorMaterial(2, 0));
    public static final Holder<ArmorMaterial> GOLD = Holder.direct(new ArmorMaterial(2, 0));
    public static final Holder<ArmorMaterial> DIAMOND = Holder.direct(new ArmorMaterial(3, 2));
    public static final Holder<ArmorMaterial> TURTLE = Holder.direct(new ArmorMaterial(2, 0));
    public static final Holder<ArmorMaterial> NETHERITE = Holder.direct(new ArmorMaterial(3, 3));
}
