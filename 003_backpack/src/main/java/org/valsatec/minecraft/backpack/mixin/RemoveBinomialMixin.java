/*
 * Intercepts each RemoveBinomial construction and swaps one specific per-level fraction chance for
 * another, leaving other chances as they are.
 */
package org.valsatec.minecraft.backpack.mixin;

import net.minecraft.world.item.enchantment.LevelBasedValue;
import net.minecraft.world.item.enchantment.effects.RemoveBinomial;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(RemoveBinomial.class)
public class RemoveBinomialMixin {
    /**
     * Rewrites the first LevelBasedValue argument at constructor entry, before the constructor
     * body sees it.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private static LevelBasedValue change0(LevelBasedValue chance) {
        // Matched by value equality; at level 3 the old chance is 6/20 = 0.3 and the new one is
        // 3/7 ≈ 0.43.
        if (chance instanceof LevelBasedValue.Fraction fraction
                && fraction.numerator().equals(LevelBasedValue.perLevel(2F))
                && fraction.denominator().equals(LevelBasedValue.perLevel(10F, 5F))) {
            // replace the chance 2*level / (10 + 5*(level-1)) with level / (5 + (level-1))
            return new LevelBasedValue.Fraction(
                    LevelBasedValue.perLevel(1F), LevelBasedValue.perLevel(5F, 1F)
            );
        }
        return chance;
    }
}
