package org.valsatec.minecraft.backpack.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.backpack.item.ItemAdditionWithTag;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBackpackBase;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.item.ItemChamber;
import org.valsatec.minecraft.backpack.item.ItemChamberWithAddition;
import org.valsatec.minecraft.backpack.item.ItemHud;
import org.valsatec.minecraft.backpack.item.ItemPocketWithAddition;
import org.valsatec.minecraft.backpack.item.ItemTag;
import org.valsatec.minecraft.backpack.item.ItemTool;

public class ModItems {

	/**
	 * Registry names become "corail_backpack:<name>"; entries are created only once this register
	 * is attached to the mod event bus.
	 */
	public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "corail_backpack");

	static <T extends Item> RegistryObject<T> register(String name, Supplier<T> supplier) {
		return ITEMS.register(name, supplier);
	}

	/**
	 * These items have a no-op fillItemCategory, so they add nothing to creative tab output; they
	 * exist only to be displayed.
	 */
	static RegistryObject<Item> registerDisplayOnly(String name) {
		return ITEMS.register(name, () -> new ItemBase("", "") {
			@Override
			public void fillItemCategory(CreativeModeTab.Output output) {

			}
		});
	}

	/**
	 * Registry names are stored in saved worlds and inventories, so renaming one turns existing
	 * stacks of that item into missing items.
	 */
	public static final RegistryObject<Item> HUD_P = register("hud_p", () -> new ItemHud("hud_p", "hud_p_description"));
	public static final RegistryObject<Item> HUD_B = register("hud_b", () -> new ItemHud("hud_b", "hud_b_description"));
	public static final RegistryObject<Item> TOOL_F_C = register("tool_f_c", () -> new ItemTool("tool_f_c", "tool_f_c_description"));
	public static final RegistryObject<Item> TOOL_F_D = register("tool_f_d", () -> new ItemTool("tool_f_d", "tool_f_d_description"));
	public static final RegistryObject<Item> TOOL_F_M = register("tool_f_m", () -> new ItemTool("tool_f_m", "tool_f_m_description"));

	/**
	 * Backpack numbers are 0 and 2 to 6, with no 1. ModEvents checks these fields by identity for
	 * tooltips, so adding a backpack means adding it there too.
	 */
	public static final RegistryObject<Item> BACKPACK_0 = register("backpack_0", () -> new ItemBackpack(0));
	public static final RegistryObject<Item> BACKPACK_2 = register("backpack_2", () -> new ItemBackpack(2));
	public static final RegistryObject<Item> BACKPACK_3 = register("backpack_3", () -> new ItemBackpack(3));
	public static final RegistryObject<Item> BACKPACK_4 = register("backpack_4", () -> new ItemBackpack(4));
	public static final RegistryObject<Item> BACKPACK_5 = register("backpack_5", () -> new ItemBackpack(5));
	public static final RegistryObject<Item> BACKPACK_6 = register("backpack_6", () -> new ItemBackpack(6));

	public static final RegistryObject<Item> ADDITION = register("addition", () -> new ItemBase("addition", "addition_inventory"));
	/**
	 * Shares the "addition" first argument with ADDITION; only the second argument tells them
	 * apart.
	 */
	public static final RegistryObject<Item> ADDITION_END = register("addition_end", () -> new ItemBase("addition", "addition_inventory_end"));
	public static final RegistryObject<Item> ADDITION_CRAFTING_TABLE = register("addition_crafting_table", () -> new ItemBase("addition", "addition_crafting_table"));
	public static final RegistryObject<Item> ADDITION_SMITHING_TABLE = register("addition_smithing_table", () -> new ItemBase("addition", "addition_smithing_table"));
	public static final RegistryObject<Item> ADDITION_ENCHANTING_TABLE = register("addition_enchanting_table", () -> new ItemBase("addition", "addition_enchanting_table"));
	public static final RegistryObject<Item> ADDITION_BREWING_STAND = register("addition_brewing_stand", () -> new ItemBase("addition", "addition_brewing_stand"));
	public static final RegistryObject<Item> ADDITION_JETPACK = register("addition_jetpack", () -> new ItemBase("addition", "addition_jetpack"));
	/**
	 * The creative-screen check in ModEvents names this item directly, as it does TAG and the
	 * pocket and chamber variants with additions.
	 */
	public static final RegistryObject<Item> ADDITION_WITH_TAG = register("addition_with_tag", ItemAdditionWithTag::new);

	/**
	 * Bases go only up to 5; there is no base matching BACKPACK_6.
	 */
	public static final RegistryObject<Item> BACKPACK_BASE_0 = register("backpack_base_0", () -> new ItemBackpackBase(0, "backpack_base", "backpack_base_0"));
	public static final RegistryObject<Item> BACKPACK_BASE_2 = register("backpack_base_2", () -> new ItemBackpackBase(2, "backpack_base", "backpack_base_2"));
	public static final RegistryObject<Item> BACKPACK_BASE_3 = register("backpack_base_3", () -> new ItemBackpackBase(3, "backpack_base", "backpack_base_3"));
	public static final RegistryObject<Item> BACKPACK_BASE_4 = register("backpack_base_4", () -> new ItemBackpackBase(4, "backpack_base", "backpack_base_4"));
	public static final RegistryObject<Item> BACKPACK_BASE_5 = register("backpack_base_5", () -> new ItemBackpackBase(5, "backpack_base", "backpack_base_5"));

	public static final RegistryObject<Item> POCKET = register("pocket", () -> new ItemBase("pocket", "pocket_inventory"));
	public static final RegistryObject<Item> POCKET_END = register("pocket_end", () -> new ItemBase("pocket", "pocket_inventory_end"));
	public static final RegistryObject<Item> POCKET_FURNACE = register("pocket_furnace", () -> new ItemBase("pocket", "pocket_furnace"));
	public static final RegistryObject<Item> POCKET_BREWING_STAND = register("pocket_brewing_stand", () -> new ItemBase("pocket", "pocket_brewing_stand"));
	public static final RegistryObject<Item> POCKET_JUKEBOX = register("pocket_jukebox", () -> new ItemBase("pocket", "pocket_jukebox"));
	public static final RegistryObject<Item> POCKET_TANK = register("pocket_tank", () -> new ItemBase("pocket", "pocket_tank"));
	public static final RegistryObject<Item> POCKET_WITH_ADDITION = register("pocket_with_addition", ItemPocketWithAddition::new);

	public static final RegistryObject<Item> CHAMBER = register("chamber", () -> new ItemChamber(0));
	/**
	 * Differs from CHAMBER only in the number passed to ItemChamber; both are blocked from the
	 * creative screen on remote servers.
	 */
	public static final RegistryObject<Item> CHAMBER_END = register("chamber_end", () -> new ItemChamber(1));
	public static final RegistryObject<Item> CHAMBER_WITH_ADDITION = register("chamber_with_addition", ItemChamberWithAddition::new);

	public static final RegistryObject<Item> SECTION = register("section", () -> new ItemBase("section", "section_inventory"));
	public static final RegistryObject<Item> SECTION_END = register("section_end", () -> new ItemBase("section", "section_inventory_end"));

	public static final RegistryObject<Item> CHUTE_T = register("chute_t", () -> new ItemBase("chute_t", "chute_t_description"));
	public static final RegistryObject<Item> CHUTE_M = register("chute_m", () -> new ItemBase("chute_m", "chute_m_description"));

	/**
	 * Compared by identity in both the creative-screen check and the tooltip filter in ModEvents.
	 */
	public static final RegistryObject<Item> TAG = register("tag", () -> new ItemTag("tag"));

	/**
	 * The parts below are display-only and never appear in creative tabs.
	 */
	public static final RegistryObject<Item> BACKPACK_STRAPS = registerDisplayOnly("backpack_straps");
	public static final RegistryObject<Item> BACKPACK_BODY = registerDisplayOnly("backpack_body");
	public static final RegistryObject<Item> BACKPACK_TOP = registerDisplayOnly("backpack_top");
	public static final RegistryObject<Item> BACKPACK_BELTS = registerDisplayOnly("backpack_belts");
	public static final RegistryObject<Item> BACKPACK_ZIP_0 = registerDisplayOnly("backpack_zip_0");
	public static final RegistryObject<Item> BACKPACK_ZIP_2 = registerDisplayOnly("backpack_zip_2");
	public static final RegistryObject<Item> BACKPACK_ZIP_3 = registerDisplayOnly("backpack_zip_3");
	public static final RegistryObject<Item> BACKPACK_ZIP_4 = registerDisplayOnly("backpack_zip_4");
	public static final RegistryObject<Item> BACKPACK_ZIP_5 = registerDisplayOnly("backpack_zip_5");
	public static final RegistryObject<Item> BACKPACK_ZIP_6 = registerDisplayOnly("backpack_zip_6");
}
