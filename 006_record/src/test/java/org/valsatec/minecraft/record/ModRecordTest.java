/*
 * Boots one game instance before any test runs, then checks the record mod's discs, sound events
 * and loot against its live registries. Every test and helper reads `game.server`, so all tests
 * share that single started game. `roll` feeds a scripted `RandomSource` into
 * `CommonHooks.modifyLoot` for a chosen table, then strips the seeded placeholder so only items
 * that modifiers appended remain. The order of `NAMES` carries meaning in two places. The
 * sound-event check compares registry keys as an ordered list, and the loot index selects a member
 * by position.
 */
package org.valsatec.minecraft.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.record.registry.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.registries.DeferredItem;

class ModRecordTest {
    /**
     * Order is significant: index 1 is crazy, 4 is genesis and 8 is sorrow, as the loot test
     * relies on, and the sound-event test compares against this exact sequence.
     */
    private static final List<String> NAMES = List.of("c64revival", "crazy", "eurovision", "design", "genesis", "hrluebke",
            "plinkeplanke", "schizophrenia", "sorrow");
    private static final Identifier DUNGEON = Identifier.withDefaultNamespace("chests/simple_dungeon");
    /**
     * Set once in `start`; `id`-free helpers such as `roll` and the jukebox lookup all depend on
     * `game.server` being ready.
     */
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        game = Main.start(ModRecord.class.getName());
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ModRecord.MOD_ID, path);
    }

    @Test
    void musicDiscsStackToOneWithTheirRarityAndPlayTheirSong() {
        // Only these three discs have their rarity checked here; `Map.of` would throw at once if a
        // key were repeated.
        Map<DeferredItem<Item>, Rarity> discs = Map.of(ModItems.DISC_CRAZY, Rarity.UNCOMMON, ModItems.DISC_DESIGN, Rarity.RARE,
                ModItems.DISC_SORROW, Rarity.EPIC);
        discs.forEach((disc, rarity) -> {
            assertEquals(rarity, new ItemStack(disc.get()).getRarity());
        });
        for (String name : NAMES) {
            // Looks the disc up by its registry id rather than through `ModItems`, so a name
            // registered under a different path fails here.
            Item disc = BuiltInRegistries.ITEM.getValue(id("disc_" + name));
            ItemStack stack = new ItemStack(disc);
            assertEquals(1, stack.getMaxStackSize());
            // `orElseThrow` fails the test when the stack carries no jukebox song.
            JukeboxSong song = JukeboxSong.fromStack(game.server.registryAccess(), stack).orElseThrow().value();
            // The song's sound must sit at the bare name in the mod namespace, for example
            // `disc_crazy` plays the sound id `crazy`.
            assertEquals(id(name), song.soundEvent().value().location());
        }
    }

    @Test
    void soundEventsAreRegistered() {
        // List equality demands the same ids in the same order, so an extra, missing or reordered
        // mod sound event fails.
        assertEquals(NAMES.stream().map(ModRecordTest::id).toList(),
                BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(i -> i.getNamespace().equals(ModRecord.MOD_ID)).toList());
    }

    /** Picks the tag member at the given index, then draws the given chance roll. */
    private static RandomSource rolls(int index, double chance) {
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                // Guards that the draw is over a nine-member pool, one per entry of `NAMES`.
                assertEquals(NAMES.size(), bound);
                return index;
            }

            @Override
            public double nextDouble() {
                // Every `nextDouble` call returns the same value, so each chance check in one roll
                // sees the same number.
                return chance;
            }
        };
    }

    private static List<Item> roll(Identifier table, int index, double chance) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        loot.add(ItemStack.EMPTY);
        // `skip(1)` drops the seeded `ItemStack.EMPTY`, leaving only what the modifiers added; the
        // table id in the context is what table conditions match against.
        return CommonHooks.modifyLoot(loot, new LootContext(game.server.overworld(), rolls(index, chance), table))
                .stream().skip(1).map(ItemStack::getItem).toList();
    }

    @Test
    void lootAddsOneDiscWithTheChanceOfItsRarity() {
        // Index 1 adds its disc at 0.49 but not at 0.5, so the check is strict and the threshold
        // for this disc is 0.5; genesis below uses 0.25 and sorrow 0.1.
        assertEquals(List.of(ModItems.DISC_CRAZY.get()), roll(DUNGEON, 1, 0.49));
        assertEquals(List.of(), roll(DUNGEON, 1, 0.5));
        assertEquals(List.of(ModItems.DISC_GENESIS.get()), roll(DUNGEON, 4, 0.24));
        assertEquals(List.of(), roll(DUNGEON, 4, 0.25));
        // `assertSame` checks identity with the registered instance, but only for the first added
        // item.
        assertSame(ModItems.DISC_SORROW.get(), roll(DUNGEON, 8, 0.09).get(0));
        assertEquals(List.of(), roll(DUNGEON, 8, 0.1));
    }

    @Test
    void lootIsLeftAloneWhenTheConditionFails() {
        // A roll of 0.0 clears every threshold tested above, so the empty result can only come
        // from the table condition rejecting this chest.
        assertEquals(List.of(), roll(Identifier.withDefaultNamespace("chests/village/village_weaponsmith"), 1, 0.0));
    }
}
