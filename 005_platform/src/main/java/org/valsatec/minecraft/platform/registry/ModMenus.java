/*
 * Registers a single menu type, crown_bundle, whose menus are chest menus built by
 * ItemCrownBundle.
 */
package org.valsatec.minecraft.platform.registry;

import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.platform.item.ItemCrownBundle;

public class ModMenus {
	public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "corail_platform");
	/**
	 * The method reference serves as a Forge IContainerFactory, so the client-side menu can be
	 * built from the extra data sent when the menu is opened.
	 */
	public static final RegistryObject<MenuType<ChestMenu>> CROWN_BUNDLE = register("crown_bundle", () -> create(ItemCrownBundle::getCrownBundleMenu));

	static <T extends MenuType<?>> RegistryObject<T> register(String name, Supplier<T> supplier) {
		return MENU_TYPES.register(name, supplier);
	}

	/**
	 * Wraps any factory as a MenuType with the FeatureFlags.f_244377_ set.
	 */
	static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
		return new MenuType<>(factory, FeatureFlags.f_244377_);
	}
}
