/*
 * Registers nine music disc items through one helper that makes each disc unstackable, sets its
 * rarity and ties it to a jukebox song key from ModJukeboxSongs. The rarity also sets how often
 * the loot modifier in ModLoots keeps a disc.
 */
package org.valsatec.minecraft.record.registry;

import static org.valsatec.minecraft.record.ModRecord.MOD_ID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Declared before the disc fields because static initializers run top to bottom, and the
     * register calls below would otherwise find this field still null.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);

    public static final DeferredItem<Item> DISC_C64REVIVAL = register("disc_c64revival", ModJukeboxSongs.C64REVIVAL, Rarity.UNCOMMON);
    public static final DeferredItem<Item> DISC_CRAZY = register("disc_crazy", ModJukeboxSongs.CRAZY, Rarity.UNCOMMON);
    public static final DeferredItem<Item> DISC_EUROVISION = register("disc_eurovision", ModJukeboxSongs.EUROVISION, Rarity.RARE);
    public static final DeferredItem<Item> DISC_DESIGN = register("disc_design", ModJukeboxSongs.DESIGN, Rarity.RARE);
    public static final DeferredItem<Item> DISC_GENESIS = register("disc_genesis", ModJukeboxSongs.GENESIS, Rarity.RARE);
    public static final DeferredItem<Item> DISC_HRLUEBKE = register("disc_hrluebke", ModJukeboxSongs.HRLUEBKE, Rarity.RARE);
    public static final DeferredItem<Item> DISC_PLINKEPLANKE = register("disc_plinkeplanke", ModJukeboxSongs.PLINKEPLANKE, Rarity.RARE);
    public static final DeferredItem<Item> DISC_SCHIZOPHRENIA = register("disc_schizophrenia", ModJukeboxSongs.SCHIZOPHRENIA, Rarity.EPIC);
    public static final DeferredItem<Item> DISC_SORROW = register("disc_sorrow", ModJukeboxSongs.SORROW, Rarity.EPIC);

    /**
     * The register builds each item lazily. stacksTo(1) keeps each disc in its own slot, and the
     * name becomes the item id, for example corail_record:disc_crazy.
     */
    private static DeferredItem<Item> register(String name, ResourceKey<JukeboxSong> record, Rarity rarity) {
        return ITEMS.registerItem(name, properties -> new Item(
                properties.stacksTo(1).rarity(rarity).jukeboxPlayable(record)));
    }
}
