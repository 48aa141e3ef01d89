// Stand-in for Minecraft's potion contents component: a potion, a custom colour and custom effects.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> all.addAll(p.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public void forEachEffect(Consumer<MobEffectInstance> consumer) {
        getAllEffects().forEach(e -> consumer.accept(new MobEffectInstance(e)));
    }

    /** One line a effect: its effect key, amplifier and duration in seconds. */
    public void addPotionTooltip(Consumer<net.minecraft.network.chat.Component> tooltip, float durationFactor, float tickRate) {
        // Each tooltip line here is one translation key with raw arguments, unlike Minecraft,
        // which formats the effect name, potency and duration.
        getAllEffects().forEach(e -> tooltip.accept(net.minecraft.network.chat.Component.translatable("effect", e.getEffect().unwrapKey().map(k -> k.location().toString()).orElse("?"),
                e.getAmplifier(), e.isInfiniteDuration() ? -1 : Math.round(e.getDuration() * durationFactor / tickRate))));
    }

    public int getColor() {
        return customColor.orElseGet(() -> getColor(getAllEffects()));
    }

    /** The effects' colours averaged, weighted by amplifier; a water blue without effects. */
    public static int getColor(Iterable<MobEffectInstance> effects) {
        int r = 0, g = 0, b = 0, n = 0;
        // Every effect counts toward the colour here, unlike Minecraft, which skips effects whose
        // particles are hidden.
        for (MobEffectInstance e : effects) {
            int c = e.getEffect().value().getColor();
            int w = e.getAmplifier() + 1;
            r += w * (c >> 16 & 255);
            g += w * (c >> 8 & 255);
            b += w * (c & 255);
            n += w;
        }
        return n == 0 ? 0xff385dc6 : 0xff000000 | r / n << 16 | g / n << 8 | b / n;
    }
}
