/*
 * Registers the client and server config specs with the mod container and subscribes the common
 * event handler class to the game event bus. On the client distribution it also adds two listeners
 * on the mod bus: one subscribes the client handler class once client setup fires, and one maps
 * both tooltip component classes to a factory method in that class.
 */
package org.valsatec.minecraft.spawners;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.spawners.config.Configuration;
import org.valsatec.minecraft.spawners.registry.ModEvents;
import org.valsatec.minecraft.spawners.registry.ModEventsClient;

@Mod("corail_spawners")
public class ModLoader {

    public static final String MOD_ID = "corail_spawners";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Constructor of the mod
     */
    public ModLoader(IEventBus bus, ModContainer modContainer) {
        // The first getInstance call builds both specs, so these two registrations use specs from
        // the same instance that the mixins later read.
        modContainer.registerConfig(ModConfig.Type.CLIENT, Configuration.getInstance().client.specification);
        modContainer.registerConfig(ModConfig.Type.SERVER, Configuration.getInstance().server.specification);
        // Registering a class rather than an instance subscribes its static event handler methods.
        NeoForge.EVENT_BUS.register(ModEvents.class);
        // The distribution check keeps the client-only listeners from being added on a dedicated
        // server.
        if (FMLLoader.getCurrent().getDist() == Dist.CLIENT) {
            bus.addListener(this::clientInit);
            bus.addListener(this::registerClientTooltips);
        }
    }

    /**
     * The method called during client setup
     */
    private void clientInit(FMLClientSetupEvent event) {
        // Subscribing here rather than in the constructor means the client handlers join the game
        // bus only once client setup has started.
        NeoForge.EVENT_BUS.register(ModEventsClient.class);
    }

    /**
     * Register the client tooltips
     */
    private void registerClientTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        // Both component classes share one factory method, so that method has to handle either
        // type.
        event.register(ModEventsClient.ItemTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
        event.register(ModEventsClient.TextTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
    }
}
