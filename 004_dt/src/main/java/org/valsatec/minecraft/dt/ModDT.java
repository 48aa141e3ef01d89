/*
 * Forge builds this mod entry point once at load. The constructor registers the client and server
 * config specs and a config screen factory. It attaches the deferred registers for blocks, items,
 * block entity types, menus, sounds, tabs and triggers to the mod bus, and adds the lifecycle
 * listeners. Common setup then gives the vials a dispenser behavior and forces some static
 * initializers to run, and client setup registers renderers, menu screens and item model
 * properties. Registry holders are read with get() only inside these setup handlers, which Forge
 * runs after registration has filled them.
 */
package org.valsatec.minecraft.dt;

import com.google.common.reflect.Reflection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.configuration.ConfigurationScreen;
import org.valsatec.minecraft.dt.gui.ContainerBook;
import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.gui.GuiAlembic;
import org.valsatec.minecraft.dt.gui.GuiBook;
import org.valsatec.minecraft.dt.gui.GuiTable;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.item.ItemWand;
import org.valsatec.minecraft.dt.network.PacketHandler;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.registry.ModBlocks;
import org.valsatec.minecraft.dt.registry.ModEvents;
import org.valsatec.minecraft.dt.registry.ModEventsClient;
import org.valsatec.minecraft.dt.registry.ModIntegrations;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.registry.ModSounds;
import org.valsatec.minecraft.dt.registry.ModTabs;
import org.valsatec.minecraft.dt.registry.ModTileEntityTypes;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTableRenderer;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestFlameRenderer;
import org.valsatec.minecraft.dt.util.Utils;

/**
 * Forge finds and builds this class by the id in the annotation, so the id must match the one in
 * the mod metadata.
 */
@Mod(ModDT.MOD_ID)
public class ModDT {
    public static final String MOD_ID = "corail_dt";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
    /**
     * HTML escaping is off so characters such as < > = are written as they are, and pretty
     * printing gives indented output.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    /**
     * The constructor runs during mod construction, before any registry events fire, so everything
     * registered here is in place when Forge starts filling the registries.
     */
    @SuppressWarnings("Convert2MethodRef")
    public ModDT() {
        final ModLoadingContext modLoadingContext = ModLoadingContext.get();
        // Both specs come from the same Configuration singleton. Forge loads the client spec per
        // game instance and the server spec when a world's server starts.
        modLoadingContext.registerConfig(ModConfig.Type.CLIENT, Configuration.getInstance().client.specification);
        modLoadingContext.registerConfig(ModConfig.Type.SERVER, Configuration.getInstance().server.specification);
        // This supplies the config button in the mods list, which opens a ConfigurationScreen
        // built around the parent screen.
        modLoadingContext.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory(ConfigurationScreen::new));

        final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each deferred register must be attached to the mod bus here. A register attached after
        // its registry event has fired would never add its entries.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModTileEntityTypes.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModMenus.MENU_TYPES.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModTabs.TABS.register(modEventBus);
        ModTriggers.TRIGGER_TYPES.register(modEventBus);
        modEventBus.addListener(ModTabs::onCreativeModeTabEventBuildContents);
        modEventBus.addListener(ModIntegrations::initializeQuark);
        modEventBus.addListener(this::setup);
        modEventBus.addListener(this::clientInit);
        // Color handlers are client-only, so they are added only on the physical client and a
        // dedicated server never loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) modEventBus.addListener(ModEventsClient::handleRegisterColorHandlersEvent);
        // Registering the instance subscribes its @SubscribeEvent methods, such as
        // onServerStarted. Registering the class subscribes only the static handlers of ModEvents.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(ModEvents.class);
    }

    /**
     * This runs once the server is fully started, so its recipe manager and registry access are
     * ready to be handed to the RecipeService singleton.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        RecipeService.getInstance().initialize(event.getServer().getRecipeManager(), event.getServer().registryAccess());
    }

    /**
     * All six vial variants share one dispenser behavior.
     */
    private void setup(FMLCommonSetupEvent event) {
        DispenserBlock.registerBehavior(ModItems.VIAL_0.get(), ItemVial::dispenseItemBehavior);
        DispenserBlock.registerBehavior(ModItems.VIAL_1.get(), ItemVial::dispenseItemBehavior);
        DispenserBlock.registerBehavior(ModItems.VIAL_2.get(), ItemVial::dispenseItemBehavior);
        DispenserBlock.registerBehavior(ModItems.VIAL_3.get(), ItemVial::dispenseItemBehavior);
        DispenserBlock.registerBehavior(ModItems.VIAL_4.get(), ItemVial::dispenseItemBehavior);
        DispenserBlock.registerBehavior(ModItems.VIAL_5.get(), ItemVial::dispenseItemBehavior);
        // Reflection.initialize forces each class's static initializer to run now, during common
        // setup, rather than on first use.
        Reflection.initialize(PacketHandler.class);
        Reflection.initialize(ModTriggers.class);
        Reflection.initialize(ModTabs.class);
    }

    /**
     * This handles client setup only, which is why client-only handlers, renderers and screens are
     * registered here.
     */
    @SuppressWarnings("resource")
    private void clientInit(FMLClientSetupEvent event) {
        // Client event handlers go on the Forge bus only here, so a dedicated server never loads
        // them.
        MinecraftForge.EVENT_BUS.register(ModEventsClient.class);
        BlockEntityRenderers.register(ModTileEntityTypes.DT_W_C_F.get(), TileEntityDTWorkChestFlameRenderer::new);
        BlockEntityRenderers.register(ModTileEntityTypes.CRYSTAL_TABLE.get(), TileEntityCrystalTableRenderer::new);

        // Both table menus open a GuiTable and both alembic menus open a GuiAlembic. The casts fix
        // the generic types so that each lambda resolves to a ScreenConstructor.
        MenuScreens.register(ModMenus.DT.get(), (MenuScreens.ScreenConstructor<ContainerTable, GuiTable>) (pContainerTable, pPlayerInventory, pTitle) -> new GuiTable(pContainerTable, pPlayerInventory, pTitle));
        MenuScreens.register(ModMenus.DT_ITEM.get(), (MenuScreens.ScreenConstructor<ContainerTable, GuiTable>) (pContainerTable, pPlayerInventory, pTitle) -> new GuiTable(pContainerTable, pPlayerInventory, pTitle));
        MenuScreens.register(ModMenus.DT_A.get(), (MenuScreens.ScreenConstructor<ContainerTable, GuiAlembic>) (pContainerTable, pPlayerInventory, pTitle) -> new GuiAlembic(pContainerTable, pPlayerInventory, pTitle));
        MenuScreens.register(ModMenus.DT_A_ITEM.get(), (MenuScreens.ScreenConstructor<ContainerTable, GuiAlembic>) (pContainerTable, pPlayerInventory, pTitle) -> new GuiAlembic(pContainerTable, pPlayerInventory, pTitle));
        MenuScreens.register(ModMenus.BOOK.get(), (MenuScreens.ScreenConstructor<ContainerBook, GuiBook>) GuiBook::new);

        // The vials and the wand share one "fullness" property key for their item model overrides,
        // but the wand computes its value with its own method.
        final ResourceLocation property = Utils.modResource("fullness");
        ItemProperties.register(ModItems.VIAL_0.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.VIAL_1.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.VIAL_2.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.VIAL_3.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.VIAL_4.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.VIAL_5.get(), property, ItemVial::getFullnessPropertyOverride);
        ItemProperties.register(ModItems.WAND.get(), property, ItemWand::getFullnessPropertyOverride);
    }
}
