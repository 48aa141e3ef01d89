// Stand-in for Forge's ForgeRegistries: the registries this project registers into or reads.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.item.Item;
import net.minecraft.potion.Effect;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.SoundEvent;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ForgeRegistries {
    // Only seven registries here; Forge's class also holds entities, biomes and more.
    public static final IForgeRegistry<Block> BLOCKS = new IForgeRegistry<>("blocks", Block.class);
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>("items", Item.class);
    public static final IForgeRegistry<Effect> POTIONS = new IForgeRegistry<>("effects", Effect.class);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new IForgeRegistry<>("sound_events", SoundEvent.class);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new IForgeRegistry<>("enchantments", Enchantment.class);
    public static final IForgeRegistry<TileEntityType<?>> TILE_ENTITIES = new IForgeRegistry<>("block_entity_types", (Class) TileEntityType.class);
    public static final IForgeRegistry<ContainerType<?>> CONTAINERS = new IForgeRegistry<>("menus", (Class) ContainerType.class);

    /** In the order the loader fires their registration events. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, POTIONS, SOUND_EVENTS, ENCHANTMENTS, TILE_ENTITIES, CONTAINERS);
}
