/*
 * Mod entry point: the constructor registers the ModEvents static handlers on the Forge game bus
 * on both sides, and on the client distribution only adds two mod-bus listeners. Client setup
 * later registers ModEventsClient on the game bus, and the tooltip registration event maps both
 * tooltip data classes to their client renderer factory.
 */
package org.valsatec.minecraft.spawners;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.spawners.registry.ModEvents;
import org.valsatec.minecraft.spawners.registry.ModEventsClient;

@Mod(ModLoader.MOD_ID)
public class ModLoader {
  public static final String MOD_ID = "corail_spawners";
  public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

  public ModLoader() {
    // common stuff here
    MinecraftForge.EVENT_BUS.register(ModEvents.class);
    final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
    // Listeners are only added on the client distribution, so the client-side handlers and tooltip
    // factories are never wired up on a dedicated server.
    if (FMLEnvironment.dist == Dist.CLIENT) {
      modEventBus.addListener(this::clientInit);
      modEventBus.addListener(this::registerClientTooltips);
    }
  }

  private void clientInit(final FMLClientSetupEvent event) {
    MinecraftForge.EVENT_BUS.register(ModEventsClient.class);
  }

  private void registerClientTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
    // Both tooltip data classes share the same factory method, which builds the client component
    // for either kind.
    event.register(ModEventsClient.ItemTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
    event.register(ModEventsClient.TextTooltipComponent.class, ModEventsClient::getClientTooltipComponent);
  }
}
