// Stand-in for Minecraft's enchantment keys, each registered with a plain enchantment.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", DataComponentMap.EMPTY, 1);
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune", DataComponentMap.EMPTY, 15);
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", DataComponentMap.EMPTY, 15);
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", DataComponentMap.EMPTY, 5);
    public static final ResourceKey<Enchantment> MENDING = key("mending",
            DataComponentMap.builder().set(EnchantmentEffectComponents.REPAIR_WITH_XP, 2f).build(), 25);
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", DataComponentMap.EMPTY, 1);

    private static ResourceKey<Enchantment> key(String name, DataComponentMap effects, int cost) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        // Registers a fixed enchantment in a built-in registry; Minecraft loads enchantments from
        // data packs into the level's registries.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment(effects, cost));
        return key;
    }
}
