/*
 * Mod entry point that wires the mod into the NeoForge loader: its constructor registers the
 * client and server config specs, attaches the deferred registers for menus, items, recipes and
 * sounds to the mod bus, and adds mod-bus listeners. Listeners for model properties, screens,
 * tooltips, key bindings, creative tabs and two integrations are added only when the running
 * distribution is the client, so a dedicated server never reaches those client classes through
 * them. Game-bus handlers come in two steps: the server handler class is registered during
 * construction, while the client handler classes wait for client setup. The two nested records are
 * item model properties that pass each stack to the item class that computes its number.
 */
package org.valsatec.minecraft.backpack;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.configuration.ConfigurationScreen;
import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.item.ItemHud;
import org.valsatec.minecraft.backpack.item.ItemTool;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.registry.ModDataComponents;
import org.valsatec.minecraft.backpack.registry.ModEvents;
import org.valsatec.minecraft.backpack.registry.ModEventsIntegration;
import org.valsatec.minecraft.backpack.registry.ModEventsServer;
import org.valsatec.minecraft.backpack.registry.ModIntegrations;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.registry.ModMenus;
import org.valsatec.minecraft.backpack.registry.ModRecipes;
import org.valsatec.minecraft.backpack.registry.ModSounds;
import org.valsatec.minecraft.backpack.registry.ModTabs;
import org.valsatec.minecraft.backpack.util.Utils;

@Mod(ModBackpack.MOD_ID)
public class ModBackpack {

  public static final String MOD_ID = "corail_backpack";
  public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

  public ModBackpack(IEventBus bus, ModContainer modContainer) {
    // The config type is picked by its position in the enum's declaration order, and this first
    // getInstance call builds both specifications before they are registered.
    modContainer.registerConfig(ModConfig.Type.values()[1], Configuration.getInstance().client.specification);
    modContainer.registerConfig(ModConfig.Type.values()[2], Configuration.getInstance().server.specification);
    // The config screen factory refers to a client-only Screen class, so it is registered only on
    // the client distribution.
    if (FMLLoader.getCurrent().getDist() == Dist.CLIENT) {
      modContainer.registerExtensionPoint(IConfigScreenFactory.class, (IConfigScreenFactory) ConfigurationScreen::new);
    }
    // Deferred registers must be attached to the mod bus here in the constructor so their entries
    // are created during the registry phase.
    ModMenus.MENUS.register(bus);
    ModItems.ITEMS.register(bus);
    ModRecipes.RECIPES.register(bus);
    ModSounds.SOUND_EVENTS.register(bus);
    if (FMLLoader.getCurrent().getDist() == Dist.CLIENT) {
      bus.addListener(ModIntegrations::initializeCurios2);
      bus.addListener(ModIntegrations::initializeQuark);
    }
    bus.addListener(this::setup);
    if (FMLLoader.getCurrent().getDist() == Dist.CLIENT) {
      bus.addListener(this::clientInit);
      bus.addListener(this::registerItemProperties);
      bus.addListener(this::registerScreens);
      bus.addListener(this::registerClientTooltips);
      bus.addListener(this::registerColorHandlers);
      bus.addListener(this::registerKeys);
      bus.addListener(ModTabs::onCreativeModeTabRegister);
      bus.addListener(ModTabs::onCreativeModeTabEventBuildContents);
    }
    bus.addListener(ModDataComponents::onRegister);
    // Server handlers go onto the game bus right away on both distributions, unlike the client
    // handler classes, which are registered in clientInit.
    NeoForge.EVENT_BUS.register(ModEventsServer.class);
    bus.addListener(PacketHandler::handleRegisterPayloadHandlersEvent);
  }

  /**
   * Common setup listener; it currently does nothing.
   */
  private void setup(final FMLCommonSetupEvent event) {
  }

  /**
   * Runs during client setup, so the client game-bus handlers are only registered after the
   * registries filled from the constructor exist.
   */
  private void clientInit(final FMLClientSetupEvent event) {
    NeoForge.EVENT_BUS.register(ModEvents.class);
    NeoForge.EVENT_BUS.register(ModEventsIntegration.class);
  }

  /**
   * Binds the ids built by Utils.modResource from "state" and "value" to the two property codecs,
   * which lets item model definitions refer to them by those ids.
   */
  private void registerItemProperties(final RegisterRangeSelectItemModelPropertyEvent event) {
    event.register(Utils.modResource("state"), ItemState.MAP_CODEC);
    event.register(Utils.modResource("value"), ItemValue.MAP_CODEC);
  }

  private void registerScreens(final RegisterMenuScreensEvent event) {
    // The factory casts the menu to BackpackContainer, so every menu of the BACKPACK type must be
    // that container class.
    event.register(ModMenus.BACKPACK.get(), (menu, inventory, title) -> new GuiBackpack((BackpackContainer) menu, inventory, title));
  }

  private void registerClientTooltips(final RegisterClientTooltipComponentFactoriesEvent event) {
    event.register(ItemBase.RecipeTooltipComponent.class, ModEvents::createClientTooltipComponent);
    event.register(ItemBase.ItemTooltipComponent.class, ModEvents::createClientTooltipComponent);
    // Unlike the two tooltip types above, stack tooltips go through ModEvents.lookupOr, with the
    // same factory passed as the fallback.
    event.register(ItemBase.ItemStackTooltipComponent.class, t -> ModEvents.lookupOr(t, ModEvents::createClientTooltipComponent));
  }

  /**
   * Tint source listener; it registers nothing.
   */
  public void registerColorHandlers(final RegisterColorHandlersEvent.ItemTintSources event) {
  }

  public void registerKeys(final RegisterKeyMappingsEvent event) {
    // Registers the key category from ModEvents, then the five key mappings it holds.
    event.registerCategory(ModEvents.CATEGORY);
    event.register(ModEvents.USE);
    event.register(ModEvents.SWAP_L);
    event.register(ModEvents.SWAP_R);
    event.register(ModEvents.FILL);
    event.register(ModEvents.JET);
  }

  /**
   * Numeric model property that routes each stack to its item class: ItemTool stacks get a charge
   * value, and the two HUD items get an attitude or an altitude reading.
   */
  public record ItemValue() implements RangeSelectItemModelProperty {
    /**
     * MapCodec.unit reads no fields and always decodes to this one instance, so the property takes
     * no parameters in model files.
     */
    public static final MapCodec<ItemValue> MAP_CODEC = MapCodec.unit(new ItemValue());

    @Override
    public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner entity, int value) {
      // ItemTool is matched by type, so any subclass counts, while the HUD items are matched by
      // exact identity with their registry entries.
      if (stack.getItem() instanceof ItemTool) {
        return ItemTool.getChargePropertyOverride(stack, level, entity, value);
      } else if (stack.getItem() == ModItems.HUD_P.get()) {
        return ItemHud.getAttitudeIndicatorPropertyOverride(stack, level, entity, value);
      } else if (stack.getItem() == ModItems.HUD_B.get()) {
        return ItemHud.getAltitudeIndicatorPropertyOverride(stack, level, entity, value);
      } else {
        // Any other item throws, so this property may only be used in the models of the items
        // checked above.
        throw new IllegalArgumentException();
      }
    }

    @Override
    public MapCodec<ItemValue> type() {
      return MAP_CODEC;
    }
  }

  /**
   * Numeric model property for ItemBase stacks whose value comes from ItemBase.getDisplayState;
   * any other item throws IllegalArgumentException.
   */
  public record ItemState() implements RangeSelectItemModelProperty {

    public static final MapCodec<ItemState> MAP_CODEC = MapCodec.unit(new ItemState());

    @Override
    public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner entity, int value) {
      if (stack.getItem() instanceof ItemBase) {
        return ItemBase.getDisplayState(stack, level, entity, value);
      } else {
        throw new IllegalArgumentException();
      }
    }

    @Override
    public MapCodec<ItemState> type() {
      return MAP_CODEC;
    }
  }
}
