// Stand-in for Minecraft's blocks: those this project names, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    /**
     * Every block gets default properties, some with noOcclusion, so hardness, sounds and drops
     * lack Minecraft's per-block settings.
     */
    public static final Block AIR = register("air", new Block(props().noOcclusion()));
    public static final Block BEE_NEST = register("bee_nest", new Block(props()));
    public static final Block BELL = register("bell", new Block(props().noOcclusion()));
    public static final Block BLACK_BANNER = register("black_banner", new BannerBlock(DyeColor.BLACK, props()));
    public static final Block BLACK_SHULKER_BOX = register("black_shulker_box", new ShulkerBoxBlock(DyeColor.BLACK, props()));
    public static final Block BLUE_BANNER = register("blue_banner", new BannerBlock(DyeColor.BLUE, props()));
    public static final Block BLUE_ICE = register("blue_ice", new Block(props()));
    public static final Block BLUE_SHULKER_BOX = register("blue_shulker_box", new ShulkerBoxBlock(DyeColor.BLUE, props()));
    public static final Block BROWN_BANNER = register("brown_banner", new BannerBlock(DyeColor.BROWN, props()));
    public static final Block BROWN_SHULKER_BOX = register("brown_shulker_box", new ShulkerBoxBlock(DyeColor.BROWN, props()));
    /**
     * Chest, bell, anvils, spawners, TNT, ice, logs, snow, water, lava and the like are plain
     * Block instances here, with no state properties, block entities or fluid behaviour; in
     * Minecraft each has its own block class.
     */
    public static final Block CHEST = register("chest", new Block(props()));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", new Block(props()));
    public static final Block COAL_ORE = register("coal_ore", new DropExperienceBlock(props()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(props()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(props()));
    public static final Block CYAN_BANNER = register("cyan_banner", new BannerBlock(DyeColor.CYAN, props()));
    public static final Block CYAN_SHULKER_BOX = register("cyan_shulker_box", new ShulkerBoxBlock(DyeColor.CYAN, props()));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", new Block(props()));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(props()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new DropExperienceBlock(props()));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(props()));
    public static final Block FIRE = register("fire", new BaseFireBlock(props().noOcclusion()));
    public static final Block FROSTED_ICE = register("frosted_ice", new Block(props().noOcclusion()));
    public static final Block FURNACE = register("furnace", new FurnaceBlock(props()));
    public static final Block GLASS = register("glass", new Block(props().noOcclusion()));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(props()));
    public static final Block GOLD_ORE = register("gold_ore", new DropExperienceBlock(props()));
    public static final Block GRAY_BANNER = register("gray_banner", new BannerBlock(DyeColor.GRAY, props()));
    public static final Block GRAY_SHULKER_BOX = register("gray_shulker_box", new ShulkerBoxBlock(DyeColor.GRAY, props()));
    public static final Block GREEN_BANNER = register("green_banner", new BannerBlock(DyeColor.GREEN, props()));
    public static final Block GREEN_SHULKER_BOX = register("green_shulker_box", new ShulkerBoxBlock(DyeColor.GREEN, props()));
    public static final Block HOPPER = register("hopper", new HopperBlock(props().noOcclusion()));
    public static final Block ICE = register("ice", new Block(props().noOcclusion()));
    public static final Block IRON_BARS = register("iron_bars", new Block(props().noOcclusion()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(props()));
    public static final Block IRON_ORE = register("iron_ore", new DropExperienceBlock(props()));
    public static final Block LAVA = register("lava", new Block(props().noOcclusion()));
    public static final Block LIGHT_BLUE_BANNER = register("light_blue_banner", new BannerBlock(DyeColor.LIGHT_BLUE, props()));
    public static final Block LIGHT_BLUE_SHULKER_BOX = register("light_blue_shulker_box", new ShulkerBoxBlock(DyeColor.LIGHT_BLUE, props()));
    public static final Block LIGHT_GRAY_BANNER = register("light_gray_banner", new BannerBlock(DyeColor.LIGHT_GRAY, props()));
    public static final Block LIGHT_GRAY_SHULKER_BOX = register("light_gray_shulker_box", new ShulkerBoxBlock(DyeColor.LIGHT_GRAY, props()));
    public static final Block LIME_BANNER = register("lime_banner", new BannerBlock(DyeColor.LIME, props()));
    public static final Block LIME_SHULKER_BOX = register("lime_shulker_box", new ShulkerBoxBlock(DyeColor.LIME, props()));
    public static final Block MAGENTA_BANNER = register("magenta_banner", new BannerBlock(DyeColor.MAGENTA, props()));
    public static final Block MAGENTA_SHULKER_BOX = register("magenta_shulker_box", new ShulkerBoxBlock(DyeColor.MAGENTA, props()));
    public static final Block NETHERITE_BLOCK = register("netherite_block", new Block(props()));
    public static final Block OAK_LOG = register("oak_log", new Block(props()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props()));
    public static final Block OAK_WOOD = register("oak_wood", new Block(props()));
    public static final Block ORANGE_BANNER = register("orange_banner", new BannerBlock(DyeColor.ORANGE, props()));
    public static final Block ORANGE_SHULKER_BOX = register("orange_shulker_box", new ShulkerBoxBlock(DyeColor.ORANGE, props()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(props()));
    public static final Block PINK_BANNER = register("pink_banner", new BannerBlock(DyeColor.PINK, props()));
    public static final Block PINK_SHULKER_BOX = register("pink_shulker_box", new ShulkerBoxBlock(DyeColor.PINK, props()));
    public static final Block PURPLE_BANNER = register("purple_banner", new BannerBlock(DyeColor.PURPLE, props()));
    public static final Block PURPLE_SHULKER_BOX = register("purple_shulker_box", new ShulkerBoxBlock(DyeColor.PURPLE, props()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(props()));
    public static final Block RED_BANNER = register("red_banner", new BannerBlock(DyeColor.RED, props()));
    public static final Block RED_SHULKER_BOX = register("red_shulker_box", new ShulkerBoxBlock(DyeColor.RED, props()));
    /**
     * Shulker boxes here are plain blocks without the block entity Minecraft gives them.
     */
    public static final Block SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock(null, props()));
    public static final Block SNOW = register("snow", new Block(props().noOcclusion()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(props()));
    public static final Block SPAWNER = register("spawner", new Block(props()));
    public static final Block STONE = register("stone", new Block(props()));
    public static final Block TNT = register("tnt", new Block(props()));
    public static final Block TRIAL_SPAWNER = register("trial_spawner", new Block(props()));
    public static final Block WATER = register("water", new Block(props().noOcclusion()));
    public static final Block WHITE_BANNER = register("white_banner", new BannerBlock(DyeColor.WHITE, props()));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(props()));
    public static final Block WHITE_SHULKER_BOX = register("white_shulker_box", new ShulkerBoxBlock(DyeColor.WHITE, props()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(props()));
    public static final Block YELLOW_BANNER = register("yellow_banner", new BannerBlock(DyeColor.YELLOW, props()));
    public static final Block YELLOW_SHULKER_BOX = register("yellow_shulker_box", new ShulkerBoxBlock(DyeColor.YELLOW, props()));
    public static final Block WHITE_CONCRETE_POWDER = register("white_concrete_powder", new ConcretePowderBlock(WHITE_CONCRETE, props()));

    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of();
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
