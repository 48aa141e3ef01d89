// Stand-in for Minecraft's PotionContents: a potion, custom colour and custom effects held by an item.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.core.component.DataComponents;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects, Optional<String> customName) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of(), Optional.empty());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
    }

    public List<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public void forEachEffect(Consumer<MobEffectInstance> action, float durationScale) {
        getAllEffects().forEach(e -> action.accept(new MobEffectInstance(e.getEffect(), Math.max(1, (int) (e.getDuration() * durationScale)), e.getAmplifier())));
    }

    /** The custom colour, else the mean colour of the effects, else the fallback. */
    public int getColorOr(int fallback) {
        if (customColor.isPresent()) {
            return customColor.get();
        }
        List<MobEffectInstance> effects = getAllEffects();
        if (effects.isEmpty()) {
            return fallback;
        }
        // The game weights each effect's colour by its amplifier plus one and skips effects that
        // are not visible; this stub takes a plain mean over all effects.
        int r = 0, g = 0, b = 0;
        for (MobEffectInstance e : effects) {
            int c = e.getEffect().value().getColor();
            r += c >> 16 & 0xFF;
            g += c >> 8 & 0xFF;
            b += c & 0xFF;
        }
        int n = effects.size();
        return (r / n) << 16 | (g / n) << 8 | b / n;
    }

    public int getColor() {
        return getColorOr(0xF800F8);
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
