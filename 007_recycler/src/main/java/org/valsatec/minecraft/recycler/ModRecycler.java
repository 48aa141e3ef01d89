/*
 * Serves as the Forge entry point for the recycler mod. The constructor forces static setup of the
 * packet, trigger and tab classes and registers client and server config specs plus a
 * config-screen factory. It then subscribes this instance and ModEvents to the Forge event bus and
 * clientInit to the mod bus. When a server starts, a value from that server is handed to the
 * RecyclingManager singleton. Client setup binds tile entity renderers, block render layers,
 * container screens and a vial model property.
 */
package org.valsatec.minecraft.recycler;

import com.google.common.reflect.Reflection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.minecraft.client.gui.ScreenManager;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.RenderTypeLookup;
import net.minecraft.item.ItemModelsProperties;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.configuration.ConfigurationScreen;
import org.valsatec.minecraft.recycler.gui.GuiRecycler;
import org.valsatec.minecraft.recycler.gui.GuiBook;
import org.valsatec.minecraft.recycler.item.ItemCrystal;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.recipe.RecyclingManager;
import org.valsatec.minecraft.recycler.registry.ModBlocks;
import org.valsatec.minecraft.recycler.registry.ModContainers;
import org.valsatec.minecraft.recycler.registry.ModEvents;
import org.valsatec.minecraft.recycler.registry.ModItems;
import org.valsatec.minecraft.recycler.registry.ModTabs;
import org.valsatec.minecraft.recycler.registry.ModTileEntityTypes;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.tileentity.TileEntityCrystalTableRenderer;
import org.valsatec.minecraft.recycler.tileentity.TileEntityRecyclerEndRenderer;

@Mod(ModRecycler.MOD_ID)
public class ModRecycler
{
	public static final String MOD_ID = "corail_recycler_ne";
	public static final String MOD_NAME = "Corail Recycler NE";

	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
	/**
	 * One shared instance that pretty-prints and leaves characters like < and > unescaped in its
	 * JSON output.
	 */
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	public ModRecycler()
	{
		// Runs the static initializers of these classes now, so any setup they do there happens
		// during mod construction instead of at their first use.
		Reflection.initialize(PacketHandler.class, ModTriggers.class, ModTabs.class);
		var modLoadingContext = ModLoadingContext.get();

		// Both specs come from the one Configuration singleton; the type argument decides which
		// side's config file Forge binds each to.
		modLoadingContext.registerConfig(ModConfig.Type.CLIENT, Configuration.getInstance().client.specification);
		modLoadingContext.registerConfig(ModConfig.Type.SERVER, Configuration.getInstance().server.specification);

		// The outer supplier hands Forge a constructor reference, so a ConfigurationScreen is only
		// built when Forge asks for one.
		modLoadingContext.registerExtensionPoint(ExtensionPoint.CONFIGGUIFACTORY, () -> ConfigurationScreen::new);

		// Registering the instance subscribes its @SubscribeEvent methods such as onServerStarted;
		// registering ModEvents.class subscribes that class's static handlers.
		MinecraftForge.EVENT_BUS.register(this);
		// clientInit has no annotation, so it is attached explicitly to the mod bus, where
		// FMLClientSetupEvent is posted.
		FMLJavaModLoadingContext.get().getModEventBus().addListener(this::clientInit);
		MinecraftForge.EVENT_BUS.register(ModEvents.class);
	}

	@SubscribeEvent
	public void onServerStarted(FMLServerStartedEvent event)
	{
		// Called on every server start event, so the singleton is initialized again for each
		// server that is started.
		RecyclingManager.getInstance().initialize(event.getServer().func_199529_aN());
	}

	private void clientInit(FMLClientSetupEvent event)
	{
		// Each tile entity type gets its renderer constructor; the renderer is created by the
		// client, not here.
		ClientRegistry.bindTileEntityRenderer(ModTileEntityTypes.RECYCLER_END, TileEntityRecyclerEndRenderer::new);
		ClientRegistry.bindTileEntityRenderer(ModTileEntityTypes.CRYSTAL_TABLE, TileEntityCrystalTableRenderer::new);

		// The three blocks are put on the same render layer.
		RenderTypeLookup.setRenderLayer(ModBlocks.RECYCLER, RenderType.func_228641_d_());
		RenderTypeLookup.setRenderLayer(ModBlocks.RECYCLER_END, RenderType.func_228641_d_());
		RenderTypeLookup.setRenderLayer(ModBlocks.CRYSTAL_TABLE, RenderType.func_228641_d_());

		// Pairs each container type with the screen constructor used to open its GUI.
		ScreenManager.func_216911_a(ModContainers.RECYCLER, GuiRecycler::new);
		ScreenManager.func_216911_a(ModContainers.BOOK, GuiBook::new);

		// One shared "fullness" key; the five vials all report their value through
		// ItemCrystal.getFullnessPropertyOverride, which model overrides can test.
		var resource = new ResourceLocation("fullness");
		ItemModelsProperties.func_239418_a_(ModItems.VIAL_0, resource, ItemCrystal::getFullnessPropertyOverride);
		ItemModelsProperties.func_239418_a_(ModItems.VIAL_1, resource, ItemCrystal::getFullnessPropertyOverride);
		ItemModelsProperties.func_239418_a_(ModItems.VIAL_2, resource, ItemCrystal::getFullnessPropertyOverride);
		ItemModelsProperties.func_239418_a_(ModItems.VIAL_3, resource, ItemCrystal::getFullnessPropertyOverride);
		ItemModelsProperties.func_239418_a_(ModItems.VIAL_4, resource, ItemCrystal::getFullnessPropertyOverride);
	}
}
