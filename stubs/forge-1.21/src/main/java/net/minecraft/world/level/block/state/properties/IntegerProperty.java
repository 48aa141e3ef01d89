// Stand-in for Minecraft's integer property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.stream.IntStream;

/**
 * create accepts any bounds here; Minecraft throws for a negative min or a max not above min.
 */
public class IntegerProperty extends Property<Integer> {
    private final int min;
    private final int max;

    private IntegerProperty(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    public Collection<Integer> getPossibleValues() {
        return IntStream.rangeClosed(min, max).boxed().toList();
    }
}
