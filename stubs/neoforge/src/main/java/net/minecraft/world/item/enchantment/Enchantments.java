// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments, which the server loads as data.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    /** The vanilla enchantments, as the server's data registry holds them. */
    public static final Map<ResourceKey<Enchantment>, Enchantment> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", 1);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", 3);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);

    private Enchantments() {
    }

    /**
     * Each key also files a stub Enchantment with the given highest level in VANILLA, while
     * Minecraft's Enchantments only makes keys and the enchantments come from data.
     */
    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        VANILLA.put(key, new Enchantment(Component.translatable("enchantment.minecraft." + name), maxLevel));
        return key;
    }

    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> MENDING = key("mending", 1);
}
