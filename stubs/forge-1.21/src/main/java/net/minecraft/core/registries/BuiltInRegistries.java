// Stand-in for Minecraft's built-in registries, found by their key.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new LinkedHashMap<>();
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = make(Registries.CREATIVE_MODE_TAB);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<Potion> POTION = make(Registries.POTION);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    /**
     * Minecraft keeps enchantments in a data-driven registry reached through registry access, not
     * in a built-in one as here.
     */
    public static final Registry<Enchantment> ENCHANTMENT = make(Registries.ENCHANTMENT);
    public static final Registry<CriterionTrigger<?>> TRIGGER_TYPES = make(Registries.TRIGGER_TYPE);

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        BY_KEY.put(key.location(), registry);
        return registry;
    }

    /**
     * Lookup through this map has no counterpart in Minecraft, which keeps its registries in a
     * registry of registries.
     */
    public static Registry<?> byKey(ResourceLocation key) {
        return BY_KEY.get(key);
    }

    public static Map<ResourceLocation, Registry<?>> all() {
        return BY_KEY;
    }
}
