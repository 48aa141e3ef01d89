// Stand-in for Minecraft's BuiltInRegistries: the registries that exist before data is loaded.
package net.minecraft.core.registries;
import net.minecraft.world.item.alchemy.Potion;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.inventory.MenuType;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final List<MappedRegistry<?>> ALL = new ArrayList<>();
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    /**
     * BLOCK, ITEM and ENTITY_TYPE are plain registries here with no default entry, and only FLUID
     * below gets one; in the game they are defaulted (air for blocks and items, pig for entity
     * types), so an unknown id answers that default there.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<Potion> POTION = create(Registries.POTION);

    private BuiltInRegistries() {
    }

    public static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key) {
        return add(new MappedRegistry<>(key));
    }

    private static <T> MappedRegistry<T> add(MappedRegistry<T> registry) {
        ALL.add(registry);
        return registry;
    }

    public static List<MappedRegistry<?>> all() {
        return ALL;
    }

    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) ALL.stream().filter(r -> r.key().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No built-in registry " + key));
    }

    /** A defaulted registry, as the game's: an unknown id answers the empty fluid. */
    public static final Registry<Fluid> FLUID = add(new MappedRegistry<>(Registries.FLUID) {
        @Override
        public Fluid getValue(Identifier id) {
            Fluid fluid = super.getValue(id);
            return fluid != null ? fluid : super.getValue(Identifier.withDefaultNamespace("empty"));
        }
    });
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
}
