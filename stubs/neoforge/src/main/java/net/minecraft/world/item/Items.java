// Stand-in for Minecraft's Items: the vanilla items this project names.
package net.minecraft.world.item;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.equipment.Equippable;

import net.minecraft.world.level.material.Fluids;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item SPAWNER = registerBlock(Blocks.SPAWNER);
    public static final Item TRIAL_SPAWNER = registerBlock(Blocks.TRIAL_SPAWNER);
    public static final Item VAULT = registerBlock(Blocks.VAULT);
    public static final Item TRIAL_KEY = register("trial_key", Item::new, new Item.Properties());
    public static final Item OMINOUS_TRIAL_KEY = register("ominous_trial_key", Item::new, new Item.Properties());
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().durability(1561));

    private Items() {
    }

    public static final Item MAP = register("map", EmptyMapItem::new, new Item.Properties());
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());
    public static final Item FEATHER = register("feather", Item::new, new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties());
    /**
     * Compasses and fishing rods are plain items here, without the needle or casting behaviour of
     * the game's own item classes.
     */
    public static final Item COMPASS = register("compass", Item::new, new Item.Properties());
    public static final Item RECOVERY_COMPASS = register("recovery_compass", Item::new, new Item.Properties());
    public static final Item FISHING_ROD = register("fishing_rod", Item::new, new Item.Properties().durability(64));
    public static final Item DIAMOND_HOE = register("diamond_hoe", Item::new, new Item.Properties().durability(1561));
    public static final Item IRON_HELMET = register("iron_helmet", Item::new, new Item.Properties().durability(165).component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.HEAD)));
    public static final ByColor DYE = new ByColor();

    /** The dye item of each colour. */
    public static final class ByColor {
        private final java.util.Map<DyeColor, Item> items = new java.util.EnumMap<>(DyeColor.class);

        private ByColor() {
            for (DyeColor color : DyeColor.values()) {
                items.put(color, register(color.getName() + "_dye", p -> new DyeItem(color, p), new Item.Properties().component(DataComponents.DYE, color)));
            }
        }

        public Item pick(DyeColor color) {
            return items.get(color);
        }
    }

    private static Item registerBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return register(id.getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }

    /**
     * Unlike the game, where anvils, bricks, the storage blocks, crafting and enchanting tables
     * and tripwire hooks are block items, these are plain items here: they place no block and
     * carry no block description.
     */
    public static final Item ANVIL = register("anvil", Item::new, new Item.Properties());
    public static final Item CHIPPED_ANVIL = register("chipped_anvil", Item::new, new Item.Properties());
    public static final Item DAMAGED_ANVIL = register("damaged_anvil", Item::new, new Item.Properties());
    /**
     * Apples, bread, cooked beef, golden apples and the milk and honey containers have no food or
     * consumable component here, so they cannot be eaten or drunk as in the game.
     */
    public static final Item APPLE = register("apple", Item::new, new Item.Properties());
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", Item::new, new Item.Properties());
    public static final Item BOOK = register("book", Item::new, new Item.Properties());
    public static final Item BREAD = register("bread", Item::new, new Item.Properties());
    public static final Item BRICK = register("brick", Item::new, new Item.Properties());
    public static final Item BRICKS = register("bricks", Item::new, new Item.Properties());
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new BucketItem(Fluids.WATER, p), new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Fluids.LAVA, p), new Item.Properties().stacksTo(1));
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item POWDER_SNOW_BUCKET = register("powder_snow_bucket", Item::new, new Item.Properties().stacksTo(1));
    public static final Item BUNDLE = register("bundle", Item::new, new Item.Properties().stacksTo(1));
    public static final Item COOKED_BEEF = register("cooked_beef", Item::new, new Item.Properties());
    public static final Item CRAFTING_TABLE = register("crafting_table", Item::new, new Item.Properties());
    public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
    public static final Item DIAMOND_BLOCK = register("diamond_block", Item::new, new Item.Properties());
    public static final Item EMERALD = register("emerald", Item::new, new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1));
    public static final Item ENCHANTING_TABLE = register("enchanting_table", Item::new, new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", Item::new, new Item.Properties());
    public static final Item GLASS_BOTTLE = register("glass_bottle", Item::new, new Item.Properties());
    public static final Item GOLDEN_APPLE = register("golden_apple", Item::new, new Item.Properties());
    public static final Item GOLDEN_SWORD = register("golden_sword", Item::new, new Item.Properties().durability(32));
    public static final Item GOLD_BLOCK = register("gold_block", Item::new, new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", Item::new, new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", Item::new, new Item.Properties());
    public static final Item HONEY_BOTTLE = register("honey_bottle", Item::new, new Item.Properties().stacksTo(16));
    public static final Item IRON_AXE = register("iron_axe", Item::new, new Item.Properties().durability(250));
    public static final Item IRON_BLOCK = register("iron_block", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item LEATHER = register("leather", Item::new, new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", Item::new, new Item.Properties());
    /**
     * Potions are plain items here rather than the game's potion classes, and they get no default
     * potion contents, so using one does nothing.
     */
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion", Item::new, new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", Item::new, new Item.Properties().durability(238));
    public static final Item STRING = register("string", Item::new, new Item.Properties());
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook", Item::new, new Item.Properties());
    public static final Item TURTLE_SCUTE = register("turtle_scute", Item::new, new Item.Properties());
}
