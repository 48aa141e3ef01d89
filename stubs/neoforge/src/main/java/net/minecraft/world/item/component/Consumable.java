// Stand-in for Minecraft's Consumable: how long an item takes to consume and what consuming it does.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.consume_effects.ConsumeEffect;
import net.minecraft.world.level.Level;

public record Consumable(float consumeSeconds, ItemUseAnimation animation, List<ConsumeEffect> onConsumeEffects) {
    public static Builder builder() {
        return new Builder();
    }

    public int consumeTicks() {
        return (int) (consumeSeconds * 20);
    }

    /** Feeds a player, applies the effects and uses one item, as eating or drinking does. */
    public ItemStack onConsume(Level level, LivingEntity entity, ItemStack stack) {
        // Unlike the game, this stub plays no sound or particles, awards no statistic, fires no
        // trigger or game event, and reads food as its only listener.
        if (!level.isClientSide()) {
            FoodProperties food = stack.get(DataComponents.FOOD);
            if (food != null && entity instanceof Player player) {
                player.getFoodData().eat(food.nutrition(), food.saturation());
            }
            onConsumeEffects.forEach(effect -> effect.apply(level, stack, entity));
        }
        stack.consume(1, entity);
        return stack;
    }

    public static class Builder {
        private float seconds = 1.6F;
        private ItemUseAnimation animation = ItemUseAnimation.EAT;
        private final List<ConsumeEffect> effects = new ArrayList<>();

        public Builder animation(ItemUseAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder onConsume(ConsumeEffect effect) {
            effects.add(effect);
            return this;
        }

        public Consumable build() {
            return new Consumable(seconds, animation, List.copyOf(effects));
        }
    }
}
