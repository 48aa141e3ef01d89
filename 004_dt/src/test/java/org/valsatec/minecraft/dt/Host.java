package org.valsatec.minecraft.dt;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** Starts the mod once on the stand-in host, as the README's command does, and puts players and blocks into its level. */
final class Host {
    /**
     * Built during class initialization, so the server starts once per test run and every test
     * shares it and its level.
     */
    static final MinecraftServer SERVER = start();
    static final ServerLevel LEVEL = SERVER.overworld();
    private static int next;

    /**
     * Points the config directory at a new temporary directory before startup, so each run starts
     * from default config values.
     */
    private static MinecraftServer start() {
        try {
            FMLPaths.CONFIGDIR.set(Files.createTempDirectory("dt-config"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Main.start(ModDT.class.getName());
    }

    static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** A new player near a fresh spot, logged in as the client's player. */
    static ServerPlayer player() {
        // The counter gives each player a unique name.
        ServerPlayer player = SERVER.addPlayer("player" + next);
        // Players stand 100 blocks apart along x: player 0 at x 0.5, player 1 at x 100.5. Blocks
        // placed near one player do not overlap another's.
        player.setPos(next * 100 + 0.5, 64, 0.5);
        // The newest player becomes the client's player, so Minecraft.getInstance().screen shows
        // what that player opened.
        Minecraft.getInstance().connect(player);
        next++;
        return player;
    }

    /** A place beside the player, where a block can be set. */
    static BlockPos spot(ServerPlayer player) {
        return player.blockPosition().offset(1, 0, 0);
    }

    static BlockPos place(BlockPos pos, Block block) {
        // Flag 3 updates neighbours and sends the change to clients.
        LEVEL.setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // Clicks the top face at the block's center, as a player using the block would.
        return player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Restarts the server, so that the mod reads the server's recipes again. */
    static void restart() {
        // Posting ServerStartedEvent again makes the mod rebuild whatever it derives from the
        // server's recipes.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(SERVER));
    }

    /** Adds a recipe to the server and to the player's recipe book. */
    static RecipeHolder<?> recipe(String id, Recipe<?> recipe, ServerPlayer... knownBy) {
        RecipeHolder<?> holder = new RecipeHolder<>(ResourceLocation.withDefaultNamespace(id), recipe);
        SERVER.getRecipeManager().add(holder);
        for (ServerPlayer player : knownBy) {
            player.getRecipeBook().add(holder.id());
        }
        return holder;
    }

    /**
     * The compass recipe is added to the shared server only once; later calls only teach it to
     * more players.
     */
    private static boolean compass;

    /** The compass, known to the players, reverses to four iron ingots and a redstone dust. */
    static void compassRecipe(ServerPlayer... knownBy) {
        if (!compass) {
            Ingredient iron = Ingredient.of(Items.IRON_INGOT);
            // The first Ingredient.EMPTY is the list's default. The nine after it are the 3x3 grid
            // row by row: iron on the four edges, redstone in the center.
            recipe("compass", new ShapedRecipe(NonNullList.of(Ingredient.EMPTY, Ingredient.EMPTY, iron, Ingredient.EMPTY, iron,
                    Ingredient.of(Items.REDSTONE), iron, Ingredient.EMPTY, iron, Ingredient.EMPTY), new ItemStack(Items.COMPASS)));
            // Restarts only after the recipe is added, so the mod sees it.
            restart();
            compass = true;
        }
        for (ServerPlayer player : knownBy) {
            player.getRecipeBook().add(ResourceLocation.withDefaultNamespace("compass"));
        }
    }

    /** A disk that never loses what it grinds. */
    static ItemStack silkDisk(Item disk) {
        return enchanted(new ItemStack(disk), Enchantments.SILK_TOUCH, 1);
    }

    static ItemStack enchanted(ItemStack stack, ResourceKey<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(BuiltInRegistries.ENCHANTMENT.getHolderOrThrow(enchantment), level));
        return stack;
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step runs one full server tick on the calling thread.
            SERVER.tickServer();
        }
    }
}
