/*
 * Declares every item of the mod and registers each one through a single deferred item register
 * under the corail_backpack namespace, in declaration order. Each public field holds a
 * DeferredItem whose value is bound only after the register has been added to the mod event bus
 * and the item registry event has run, so calling get() earlier fails. Most items go through
 * register with a factory that builds the item from the Properties it receives.
 * registerDisplayOnly builds plain ItemBase items with an empty creative tab fill. getValue looks
 * an item up by path in the built game registry.
 */
package org.valsatec.minecraft.backpack.registry;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.backpack.item.ItemAddition;

import org.valsatec.minecraft.backpack.item.ItemAdditionWithTag;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.item.ItemChamber;
import org.valsatec.minecraft.backpack.item.ItemChamberWithAddition;
import org.valsatec.minecraft.backpack.item.ItemHud;
import org.valsatec.minecraft.backpack.item.ItemPocket;
import org.valsatec.minecraft.backpack.item.ItemPocketWithAddition;
import org.valsatec.minecraft.backpack.item.ItemTag;
import org.valsatec.minecraft.backpack.item.ItemTool;
import org.valsatec.minecraft.backpack.util.Utils;

public class ModItems {

	/**
	 * This field must stay above every register call: static fields initialize in textual order,
	 * so a registration placed before it would find ITEMS still null and fail class
	 * initialization.
	 */
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("corail_backpack");

	/**
	 * The factory receives the Properties that registerItem builds for this name and has to pass
	 * them on to the item it creates, optionally adjusted, as the tool entries below do with
	 * durability.
	 */
	static <T extends Item> DeferredItem<T> register(String name, Function<Item.Properties, T> factory) {
		return ITEMS.registerItem(name, factory);
	}

	/**
	 * The path becomes this mod's resource location through Utils.modResource; an unknown path
	 * yields the item registry's default entry, the air item, rather than null.
	 */
	public static Item getValue(String path) {
		return BuiltInRegistries.ITEM.getValue(Utils.modResource(path));
	}

	static DeferredItem<Item> registerDisplayOnly(String name) {
		// Both text arguments are empty, and the empty fillItemCategory override replaces
		// ItemBase's, so these items add nothing to a creative tab output through that method.
		return ITEMS.registerItem(name, properties -> new ItemBase("", "", properties) {
			@Override
			public void fillItemCategory(CreativeModeTab.Output output) {

			}
		});
	}

	public static final DeferredItem<Item> HUD_P = register("hud_p", p -> new ItemHud("hud_p", "hud_p_description", p));
	public static final DeferredItem<Item> HUD_B = register("hud_b", p -> new ItemHud("hud_b", "hud_b_description", p));
	/**
	 * Each tool gets a maximum durability of 200, so it wears out after 200 points of damage.
	 */
	public static final DeferredItem<Item> TOOL_F_C = register("tool_f_c", p -> new ItemTool("tool_f_c", "tool_f_c_description", p.durability(200)));
	public static final DeferredItem<Item> TOOL_F_D = register("tool_f_d", p -> new ItemTool("tool_f_d", "tool_f_d_description", p.durability(200)));
	public static final DeferredItem<Item> TOOL_F_M = register("tool_f_m", p -> new ItemTool("tool_f_m", "tool_f_m_description", p.durability(200)));

	/**
	 * The number passed to ItemBackpack matches the registry name's suffix, and there is no
	 * backpack_1. These six fields are also listed by name in ModEvents, whose tooltip check
	 * covers them, and in ModIntegrations, which registers a Curios renderer for each, so a new
	 * backpack level has to be added there too.
	 */
	public static final DeferredItem<Item> BACKPACK_0 = register("backpack_0", p -> new ItemBackpack(0, p));
	public static final DeferredItem<Item> BACKPACK_2 = register("backpack_2", p -> new ItemBackpack(2, p));
	public static final DeferredItem<Item> BACKPACK_3 = register("backpack_3", p -> new ItemBackpack(3, p));
	public static final DeferredItem<Item> BACKPACK_4 = register("backpack_4", p -> new ItemBackpack(4, p));
	public static final DeferredItem<Item> BACKPACK_5 = register("backpack_5", p -> new ItemBackpack(5, p));
	public static final DeferredItem<Item> BACKPACK_6 = register("backpack_6", p -> new ItemBackpack(6, p));

	/**
	 * Every addition passes "addition" as the first ItemAddition argument and differs only in the
	 * second; ADDITION and ADDITION_END share everything but that key.
	 */
	public static final DeferredItem<Item> ADDITION = register("addition", p -> new ItemAddition("addition", "addition_inventory", p));
	public static final DeferredItem<Item> ADDITION_END = register("addition_end", p -> new ItemAddition("addition", "addition_inventory_end", p));
	public static final DeferredItem<Item> ADDITION_CRAFTING_TABLE = register("addition_crafting_table", p -> new ItemAddition("addition", "addition_crafting_table", p));
	public static final DeferredItem<Item> ADDITION_SMITHING_TABLE = register("addition_smithing_table", p -> new ItemAddition("addition", "addition_smithing_table", p));
	public static final DeferredItem<Item> ADDITION_ENCHANTING_TABLE = register("addition_enchanting_table", p -> new ItemAddition("addition", "addition_enchanting_table", p));
	public static final DeferredItem<Item> ADDITION_BREWING_STAND = register("addition_brewing_stand", p -> new ItemAddition("addition", "addition_brewing_stand", p));
	public static final DeferredItem<Item> ADDITION_JETPACK = register("addition_jetpack", p -> new ItemAddition("addition", "addition_jetpack", p));
	/**
	 * ItemAdditionWithTag takes the Properties directly, so a constructor reference is enough.
	 * ModEvents checks this item by identity both for tooltips and for blocking the creative
	 * inventory on a remote server.
	 */
	public static final DeferredItem<Item> ADDITION_WITH_TAG = register("addition_with_tag", ItemAdditionWithTag::new);

	/**
	 * Base items exist for levels 0, 2, 3, 4 and 5, each passing its level first and its own name
	 * as the last key.
	 */
	public static final DeferredItem<Item> BACKPACK_BASE_0 = register("backpack_base_0", p -> new ItemBackpackBase(0, "backpack_base", "backpack_base_0", p));
	public static final DeferredItem<Item> BACKPACK_BASE_2 = register("backpack_base_2", p -> new ItemBackpackBase(2, "backpack_base", "backpack_base_2", p));
	public static final DeferredItem<Item> BACKPACK_BASE_3 = register("backpack_base_3", p -> new ItemBackpackBase(3, "backpack_base", "backpack_base_3", p));
	public static final DeferredItem<Item> BACKPACK_BASE_4 = register("backpack_base_4", p -> new ItemBackpackBase(4, "backpack_base", "backpack_base_4", p));
	public static final DeferredItem<Item> BACKPACK_BASE_5 = register("backpack_base_5", p -> new ItemBackpackBase(5, "backpack_base", "backpack_base_5", p));

	/**
	 * Every pocket shares "pocket" as the first argument; only the second key differs between
	 * them.
	 */
	public static final DeferredItem<Item> POCKET = register("pocket", p -> new ItemPocket("pocket", "pocket_inventory", p));
	public static final DeferredItem<Item> POCKET_END = register("pocket_end", p -> new ItemPocket("pocket", "pocket_inventory_end", p));
	public static final DeferredItem<Item> POCKET_FURNACE = register("pocket_furnace", p -> new ItemPocket("pocket", "pocket_furnace", p));
	public static final DeferredItem<Item> POCKET_BREWING_STAND = register("pocket_brewing_stand", p -> new ItemPocket("pocket", "pocket_brewing_stand", p));
	public static final DeferredItem<Item> POCKET_JUKEBOX = register("pocket_jukebox", p -> new ItemPocket("pocket", "pocket_jukebox", p));
	public static final DeferredItem<Item> POCKET_TANK = register("pocket_tank", p -> new ItemPocket("pocket", "pocket_tank", p));
	/**
	 * Like ADDITION_WITH_TAG, this item is checked by identity in ModEvents for tooltips and for
	 * the creative inventory block.
	 */
	public static final DeferredItem<Item> POCKET_WITH_ADDITION = register("pocket_with_addition", ItemPocketWithAddition::new);

	/**
	 * The CHAMBER_n items pass 0 as the first ItemChamber argument, and the CHAMBER_END_n items
	 * pass 1, with n from 0 to 7 as the second. ModEvents blocks the remote creative inventory for
	 * any ItemChamber, so all sixteen of these count.
	 */
	public static final DeferredItem<Item> CHAMBER_0 = register("chamber_0", p -> new ItemChamber(0, 0, p));
	public static final DeferredItem<Item> CHAMBER_1 = register("chamber_1", p -> new ItemChamber(0, 1, p));
	public static final DeferredItem<Item> CHAMBER_2 = register("chamber_2", p -> new ItemChamber(0, 2, p));
	public static final DeferredItem<Item> CHAMBER_3 = register("chamber_3", p -> new ItemChamber(0, 3, p));
	public static final DeferredItem<Item> CHAMBER_4 = register("chamber_4", p -> new ItemChamber(0, 4, p));
	public static final DeferredItem<Item> CHAMBER_5 = register("chamber_5", p -> new ItemChamber(0, 5, p));
	public static final DeferredItem<Item> CHAMBER_6 = register("chamber_6", p -> new ItemChamber(0, 6, p));
	public static final DeferredItem<Item> CHAMBER_7 = register("chamber_7", p -> new ItemChamber(0, 7, p));
	/**
	 * Differ from CHAMBER_<n> only in the id passed to ItemChamber.
	 */
	public static final DeferredItem<Item> CHAMBER_END_0 = register("chamber_end_0", p -> new ItemChamber(1, 0, p));
	public static final DeferredItem<Item> CHAMBER_END_1 = register("chamber_end_1", p -> new ItemChamber(1, 1, p));
	public static final DeferredItem<Item> CHAMBER_END_2 = register("chamber_end_2", p -> new ItemChamber(1, 2, p));
	public static final DeferredItem<Item> CHAMBER_END_3 = register("chamber_end_3", p -> new ItemChamber(1, 3, p));
	public static final DeferredItem<Item> CHAMBER_END_4 = register("chamber_end_4", p -> new ItemChamber(1, 4, p));
	public static final DeferredItem<Item> CHAMBER_END_5 = register("chamber_end_5", p -> new ItemChamber(1, 5, p));
	public static final DeferredItem<Item> CHAMBER_END_6 = register("chamber_end_6", p -> new ItemChamber(1, 6, p));
	public static final DeferredItem<Item> CHAMBER_END_7 = register("chamber_end_7", p -> new ItemChamber(1, 7, p));
	public static final DeferredItem<Item> CHAMBER_WITH_ADDITION = register("chamber_with_addition", ItemChamberWithAddition::new);

	public static final DeferredItem<Item> CHUTE = register("chute", p -> new ItemBase("chute", "chute_description", p));

	/**
	 * TAG passes only "tag" as its key and is checked by identity in ModEvents for tooltips and
	 * for the creative inventory block.
	 */
	public static final DeferredItem<Item> TAG = register("tag", p -> new ItemTag("tag", p));

	/**
	 * These ten entries use registerDisplayOnly; there is one zip entry for each backpack level, 0
	 * and 2 to 6.
	 */
	public static final DeferredItem<Item> BACKPACK_STRAPS = registerDisplayOnly("backpack_straps");
	public static final DeferredItem<Item> BACKPACK_BODY = registerDisplayOnly("backpack_body");
	public static final DeferredItem<Item> BACKPACK_TOP = registerDisplayOnly("backpack_top");
	public static final DeferredItem<Item> BACKPACK_BELTS = registerDisplayOnly("backpack_belts");
	public static final DeferredItem<Item> BACKPACK_ZIP_0 = registerDisplayOnly("backpack_zip_0");
	public static final DeferredItem<Item> BACKPACK_ZIP_2 = registerDisplayOnly("backpack_zip_2");
	public static final DeferredItem<Item> BACKPACK_ZIP_3 = registerDisplayOnly("backpack_zip_3");
	public static final DeferredItem<Item> BACKPACK_ZIP_4 = registerDisplayOnly("backpack_zip_4");
	public static final DeferredItem<Item> BACKPACK_ZIP_5 = registerDisplayOnly("backpack_zip_5");
	public static final DeferredItem<Item> BACKPACK_ZIP_6 = registerDisplayOnly("backpack_zip_6");
}
