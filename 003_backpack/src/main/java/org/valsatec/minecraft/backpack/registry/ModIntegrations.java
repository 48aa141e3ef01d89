/*
 * Hooks the backpack into optional client mods at setup. Curios gets a renderer for each backpack.
 * A settings list found by reflection gains or loses the backpack screen's class name to match the
 * allowIntegration client setting. A search box found by reflection is moved to sit 6 pixels below
 * a given screen offset. A failure while updating the list is logged, while a failure moving the
 * search box turns that step off for all later calls.
 */
package org.valsatec.minecraft.backpack.registry;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.integration.curios.CurioRenderer;
import org.valsatec.minecraft.backpack.util.Utils;

public class ModIntegrations {
	public static void initializeCurios2(final FMLClientSetupEvent event) {
		// Every backpack is drawn on the back while it sits in the Curios back slot.
		Stream.of(ModItems.BACKPACK_0, ModItems.BACKPACK_2, ModItems.BACKPACK_3, ModItems.BACKPACK_4, ModItems.BACKPACK_5, ModItems.BACKPACK_6)
				.forEach(backpack -> CuriosRendererRegistry.register(backpack.get(), CurioRenderer::new));
	}

	public static void initializeQuark(final FMLClientSetupEvent e) {
		Utils.field("org.violetmoon.quark.base.config.QuarkGeneralConfig#INSTANCE")
				.map(Utils.get("allowedScreens"))
				.map(Utils.cast(new Utils.Type<List<String>>() {}))
				.ifPresent(list -> {
					try {
						String string = GuiBackpack.class.getName();
						// The name is added only when absent and integration is allowed, and
						// removed only when present and integration is off, so repeated calls
						// never add a second copy.
						if ( !list.contains(string) ) {
							if ( Configuration.getInstance().client.allowIntegration.get() ) {
								list.add(string);
							}
						} else if ( !Configuration.getInstance().client.allowIntegration.get() ) {
							list.remove(string);
						}
					}
					catch ( Throwable throwable ) {
						ModBackpack.LOGGER.warn("Quark integration failed: unable to update configuration", throwable);
					}
				});
	}

	/**
	 * The first stack in the entity's Curios "back" slot that matches, when Curios is present.
	 */
	public static Optional<ItemStack> getCuriosBackSlot(LivingEntity entity, Predicate<ItemStack> filter) {
		return CuriosApi.getCuriosInventory(entity).flatMap(inventory -> inventory.findFirstCurio(filter)).map(result -> result.stack());
	}

	/**
	 * Set once any attempt to move the search box throws; from then on initializeQuarkSearch
	 * returns at once.
	 */
	private static boolean disabled = false;

	public static void initializeQuarkSearch(int screenYOffset) {
		if ( disabled ) return;

		Utils.field("vazkii.quark.content.client.module.ChestSearchingModule#searchBar").ifPresent(b -> {
			try{
				if ( b instanceof EditBox editBox ) {
					// For example, a screen offset of 40 puts the search box at y = 46.
					editBox.setY(screenYOffset + 6);
				}
			}
			catch ( Throwable throwable ) {
				disabled = true;
			}
		});
	}
}
