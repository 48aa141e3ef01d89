/*
 * Entry point of the mod. The constructor registers the common block event handlers on the game
 * event bus. It also adds two listeners to the mod event bus: one registers the client event
 * handlers when client setup fires, and the other links the two tooltip component classes to their
 * client-side factory.
 */
package org.valsatec.minecraft.spawners;

import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.spawners.registry.ModEventsClient;

@Mod(ModLoader.MOD_ID)
public class ModLoader {
	
	public static final String MOD_ID = "corail_spawners";
	/**
	 * Shared with the event handlers, which log their debug output under the mod id.
	 */
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
	
	public ModLoader() {
		// call common stuff
		MinecraftForge.EVENT_BUS.register(org.valsatec.minecraft.spawners.registry.ModEvents.class);
		
		// call client stuff
		IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
		
		// The client handlers are registered only from this listener, so they go onto the game bus
		// only when the client setup event is posted.
		modEventBus.addListener(this::clientInit);
		modEventBus.addListener(this::registerClientTooltips);
	}

	private void clientInit(final FMLClientSetupEvent event) {
		MinecraftForge.EVENT_BUS.register(org.valsatec.minecraft.spawners.registry.ModEventsClient.class);
	}
	
	private void registerClientTooltips(final RegisterClientTooltipComponentFactoriesEvent event) {
		// Both component classes use the same factory method, which therefore must accept either
		// type.
		event.register(ModEventsClient.ItemTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
		event.register(ModEventsClient.TextTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
	}

}
