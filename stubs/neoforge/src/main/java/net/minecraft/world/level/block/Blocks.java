// Stand-in for Minecraft's Blocks: the vanilla blocks this project names.
package net.minecraft.world.level.block;
import net.minecraft.world.level.material.Fluids;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", AirBlock::new);
    public static final Block STONE = register("stone", Block::new);
    public static final Block SPAWNER = register("spawner", SpawnerBlock::new);
    public static final Block TRIAL_SPAWNER = register("trial_spawner", TrialSpawnerBlock::new);
    public static final Block VAULT = register("vault", VaultBlock::new);

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        // Every block gets bare default properties, unlike Minecraft, which gives each its own
        // strength, sound and other settings.
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), factory.apply(BlockBehaviour.Properties.of()));
    }

    /**
     * Furnace is a plain block here, so it holds no block entity, unlike Minecraft's furnace.
     */
    public static final Block FURNACE = register("furnace", Block::new);
    public static final Block WET_SPONGE = register("wet_sponge", Block::new);
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p));
    public static final Block FIRE = register("fire", p -> new FireBlock(p.noCollision()));
    public static final Block OBSIDIAN = register("obsidian", Block::new);
    public static final Block NETHER_PORTAL = register("nether_portal", p -> new NetherPortalBlock(p.noCollision()));
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", SculkShriekerBlock::new);
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new);
    public static final Block CHEST = register("chest", ChestBlock::new);
}
