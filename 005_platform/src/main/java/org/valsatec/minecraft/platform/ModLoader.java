/*
 * Bootstraps the mod. The constructor gives the deferred block, block-entity, item and menu
 * registries to the mod event bus, adds the creative-tab and client-setup listeners, registers the
 * client config spec, and puts ModEvents on the global Forge bus. Client setup then binds the
 * transformer and chuck block entities to their renderers, and the crown bundle menu to a
 * chest-style screen.
 */
package org.valsatec.minecraft.platform;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.platform.block.BlockChuckEntityRenderer;
import org.valsatec.minecraft.platform.block.util.BlockEntityTransformerRenderer;
import org.valsatec.minecraft.platform.configuration.Configuration;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.platform.registry.ModBlocks;
import org.valsatec.minecraft.platform.registry.ModEvents;
import org.valsatec.minecraft.platform.registry.ModItems;
import org.valsatec.minecraft.platform.registry.ModMenus;
import org.valsatec.minecraft.platform.registry.ModTabs;

@Mod(ModLoader.MOD_ID)
public class ModLoader
{
	public static final String MOD_ID = "corail_platform";
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

	public ModLoader() {
		final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		ModBlocks.BLOCKS.register(modBus);
		ModBlockEntityTypes.BLOCK_ENTITY_TYPES.register(modBus);
		ModItems.ITEMS.register(modBus);
		ModMenus.MENU_TYPES.register(modBus);
		modBus.addListener(ModTabs::onCreativeModeTabEventBuildContents);
		// clientInit receives only FMLClientSetupEvent, which Forge fires after registration, so
		// the get() calls inside it find their entries.
		modBus.addListener(this::clientInit);
		ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Configuration.getInstance().client.specification);
		MinecraftForge.EVENT_BUS.register(ModEvents.class);
	}

	private void clientInit(FMLClientSetupEvent event)
	{
		BlockEntityRenderers.m_173590_(ModBlockEntityTypes.TRANSFORMER.get(), BlockEntityTransformerRenderer::new);
		BlockEntityRenderers.m_173590_(ModBlockEntityTypes.CHUCK.get(), BlockChuckEntityRenderer::new);
		// The lambda casts the menu to ChestMenu, so a CROWN_BUNDLE menu of any other class throws
		// ClassCastException when its screen is built.
		MenuScreens.m_96206_(ModMenus.CROWN_BUNDLE.get(), (menu, inventory, title) -> new ContainerScreen((ChestMenu) menu, inventory, title));
	}
}
