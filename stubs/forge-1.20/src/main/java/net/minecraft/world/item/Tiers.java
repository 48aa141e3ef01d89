// Stand-in for Minecraft's Tiers: the vanilla tool materials, in the game's order.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    /**
     * Minecraft's Tiers also carry an attack bonus, an enchantment value and a repair item, which
     * are left out here.
     */
    WOOD(0, 59, 2.0F), STONE(1, 131, 4.0F), IRON(2, 250, 6.0F), DIAMOND(3, 1561, 8.0F), GOLD(0, 32, 12.0F), NETHERITE(4, 2031, 9.0F);

    private final int level;
    private final int uses;
    private final float speed;

    Tiers(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int getLevel() {
        return level;
    }
}
