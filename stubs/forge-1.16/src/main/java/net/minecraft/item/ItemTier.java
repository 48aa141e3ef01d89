// Stand-in for Minecraft's ItemTier: harvest level, uses and speed per tier.
package net.minecraft.item;

public enum ItemTier implements IItemTier {
    /**
     * Values match Minecraft, whose tiers also carry attack damage, enchantability and a repair
     * material.
     */
    WOOD(0, 59, 2.0F), STONE(1, 131, 4.0F), IRON(2, 250, 6.0F), DIAMOND(3, 1561, 8.0F), GOLD(0, 32, 12.0F), NETHERITE(4, 2031, 9.0F);

    private final int level;
    private final int uses;
    private final float speed;

    ItemTier(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }

    @Override
    public int func_200926_a() {
        return uses;
    }

    @Override
    public float func_200928_b() {
        return speed;
    }

    @Override
    public int func_200925_d() {
        return level;
    }
}
