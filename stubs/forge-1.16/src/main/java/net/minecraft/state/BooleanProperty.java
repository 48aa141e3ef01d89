// Stand-in for Minecraft's BooleanProperty.
package net.minecraft.state;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        // Minecraft's property lists true before false.
        super(name, List.of(false, true));
    }

    public static BooleanProperty func_177716_a(String name) {
        return new BooleanProperty(name);
    }
}
