// Stand-in for NeoForge's RegisterKeyMappingsEvent: the members this project calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** The categories and key mappings registered, in order. */
    public static final List<KeyMapping.Category> CATEGORIES = new ArrayList<>();
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        CATEGORIES.add(category);
    }

    public void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }
}
