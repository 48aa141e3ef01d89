// Stand-in for Minecraft's Attributes: the vanilla attributes this project's entities carry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2);
    public static final Holder<Attribute> ARMOR = register("armor", 0);

    private Attributes() {
    }

    private static Holder<Attribute> register(String name, double defaultValue) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Attribute attribute = Registry.register(BuiltInRegistries.ATTRIBUTE, id, new Attribute("attribute.name." + name, defaultValue));
        return new Holder.Reference<>(ResourceKey.create(Registries.ATTRIBUTE, id), attribute);
    }
}
