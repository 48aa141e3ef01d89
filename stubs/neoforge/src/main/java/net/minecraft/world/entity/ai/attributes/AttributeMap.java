// Stand-in for Minecraft's AttributeMap: an entity's attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public void add(Holder<Attribute> attribute) {
        instances.put(attribute.value(), new AttributeInstance(attribute));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }

    /**
     * Gives every instance here, unlike Minecraft, which gives only attributes synced to clients.
     */
    public Collection<AttributeInstance> getSyncableAttributes() {
        return instances.values();
    }

    public void apply(List<AttributeInstance.Packed> packed) {
        for (AttributeInstance.Packed p : packed) {
            AttributeInstance instance = getInstance(p.attribute());
            if (instance != null) {
                instance.setBaseValue(p.baseValue());
            }
        }
    }
}
