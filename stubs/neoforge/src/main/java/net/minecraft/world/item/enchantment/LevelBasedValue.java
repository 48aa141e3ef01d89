// Stand-in for Minecraft's LevelBasedValue: the members this project calls.
package net.minecraft.world.item.enchantment;

public interface LevelBasedValue {
    float calculate(int level);

    static LevelBasedValue perLevel(float base, float perLevelAfterFirst) {
        return new Linear(base, perLevelAfterFirst);
    }

    static LevelBasedValue perLevel(float perLevel) {
        return perLevel(perLevel, perLevel);
    }

    record Linear(float base, float perLevelAboveFirst) implements LevelBasedValue {
        @Override
        public float calculate(int level) {
            return base + perLevelAboveFirst * (level - 1);
        }
    }

    record Fraction(LevelBasedValue numerator, LevelBasedValue denominator) implements LevelBasedValue {
        @Override
        public float calculate(int level) {
            float d = denominator.calculate(level);
            return d == 0 ? 0 : numerator.calculate(level) / d;
        }
    }
}
