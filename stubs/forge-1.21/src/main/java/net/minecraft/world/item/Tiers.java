// Stand-in for Minecraft's tool tiers, with their uses, speed, damage bonus and enchantability.
package net.minecraft.world.item;

/**
 * Wood repairs only with oak planks and stone only with cobblestone in this stub, unlike
 * Minecraft, which accepts any planks and any stone tool material by tag.
 */
public enum Tiers implements Tier {
    WOOD(59, 2.0F, 0.0F, 15),
    STONE(131, 4.0F, 1.0F, 5),
    IRON(250, 6.0F, 2.0F, 14),
    DIAMOND(1561, 8.0F, 3.0F, 10),
    GOLD(32, 12.0F, 0.0F, 22),
    NETHERITE(2031, 9.0F, 4.0F, 15);

    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;

    Tiers(int uses, float speed, float damage, int enchantmentValue) {
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    /** The item a tool of this tier is repaired with. */
    public net.minecraft.world.item.crafting.Ingredient getRepairIngredient() {
        return switch (this) {
            case WOOD -> net.minecraft.world.item.crafting.Ingredient.of(Items.OAK_PLANKS);
            case STONE -> net.minecraft.world.item.crafting.Ingredient.of(Items.COBBLESTONE);
            case IRON -> net.minecraft.world.item.crafting.Ingredient.of(Items.IRON_INGOT);
            case DIAMOND -> net.minecraft.world.item.crafting.Ingredient.of(Items.DIAMOND);
            case GOLD -> net.minecraft.world.item.crafting.Ingredient.of(Items.GOLD_INGOT);
            case NETHERITE -> net.minecraft.world.item.crafting.Ingredient.of(Items.NETHERITE_INGOT);
        };
    }

    public int getUses() {
        return uses;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAttackDamageBonus() {
        return damage;
    }

    public int getEnchantmentValue() {
        return enchantmentValue;
    }
}
