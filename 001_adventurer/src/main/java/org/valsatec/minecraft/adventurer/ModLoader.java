/*
 * Bootstraps the mod. The constructor receives the mod event bus and registers the common config,
 * the entity and menu deferred registers, and listeners for registry, setup and payload events.
 * Listeners for renderers, screens, tooltip factories, creative tabs and the item model property
 * are added only on the physical client. Common setup later subscribes gameplay handlers to the
 * game event bus and adds a dispenser behaviour. Client setup subscribes client handlers and binds
 * entity renderers. ItemFullness exposes flask fullness to item model definitions.
 */
package org.valsatec.minecraft.adventurer;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.core.dispenser.ProjectileDispenseBehavior;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.valsatec.minecraft.adventurer.client.MobInventoryMenu;
import org.valsatec.minecraft.adventurer.client.MobInventoryScreen;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.item.ItemBlazeArrow;
import org.valsatec.minecraft.adventurer.item.ItemFlask;
import org.valsatec.minecraft.adventurer.network.PacketHandler;
import org.valsatec.minecraft.adventurer.registry.ModBlocks;
import org.valsatec.minecraft.adventurer.registry.ModEffects;
import org.valsatec.minecraft.adventurer.registry.ModEntities;
import org.valsatec.minecraft.adventurer.registry.ModEvents;
import org.valsatec.minecraft.adventurer.registry.ModEventsServer;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.registry.ModMenus;
import org.valsatec.minecraft.adventurer.registry.ModPotions;
import org.valsatec.minecraft.adventurer.registry.ModRecipes;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

@Mod(ModLoader.MOD_ID)
public class ModLoader {

	public static final String MOD_ID = "corail_adventurer";
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

	public ModLoader(IEventBus bus, ModContainer modContainer) {
		// The config is registered as COMMON, so these settings are loaded on both sides.
		modContainer.registerConfig(ModConfig.Type.COMMON, Configuration.getInstance().common.specification);

		// Attaching the deferred register to the mod bus creates the entries when registries open,
		// so the get() and value() calls in the setup methods below resolve.
		ModEntities.ENTITY_TYPES.register(bus);
		bus.addListener(ModEffects::handleRegisterEvent);
		bus.addListener(ModPotions::handleRegisterEvent);
		bus.addListener(ModRecipes::handleRegisterEvent);
		bus.addListener(ModBlocks::handleRegisterEvent);
		bus.addListener(ModItems::handleRegisterEvent);
		ModMenus.MENU_TYPES.register(bus);
		bus.addListener(this::commonInit);

		// Checks the physical side. On a dedicated server none of these client-only listeners are
		// attached.
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			bus.addListener(this::clientInit);
			bus.addListener(this::registerScreens);
			bus.addListener(this::registerItemProperties);
			bus.addListener(ModEvents::handleRegisterClientTooltipComponentFactoriesEvent);
			bus.addListener(ModTabs::onCreativeModeTabRegister);
			bus.addListener(ModTabs::onCreativeModeTabEventBuildContents);
		}
		// Registered outside the client check because payload types must be known on both sides.
		bus.addListener(PacketHandler::handleRegisterPayloadHandlersEvent);
	}

	private void commonInit(final FMLCommonSetupEvent event) {
		// Passing the class rather than an instance subscribes its static handler methods to the
		// game event bus, starting only once common setup has run.
		NeoForge.EVENT_BUS.register(ModEventsServer.class);
		// Lets a dispenser fire the blaze bottle as a projectile instead of dropping it as an
		// item.
		DispenserBlock.registerBehavior(ModItems.BLAZE_BOTTLE.value(), new ProjectileDispenseBehavior(ModItems.BLAZE_BOTTLE.value()));
	}

	private void clientInit(final FMLClientSetupEvent event) {
		NeoForge.EVENT_BUS.register(ModEvents.class);
		// The blaze bottle entity is drawn as its flying item sprite.
		EntityRenderers.register(ModEntities.BLAZE_BOTTLE.get(), ThrownItemRenderer::new);
		EntityRenderers.register(ModEntities.BLAZE_ARROW.get(), ItemBlazeArrow.BlazeArrowRenderer::new);
	}

	private void registerScreens(RegisterMenuScreensEvent event) {
		// The factory is handed the menu type's generic menu, hence the cast to MobInventoryMenu.
		event.register(ModMenus.VM.get(), (menu, inventory, title) -> new MobInventoryScreen((MobInventoryMenu) menu, inventory, title));
	}

	private void registerItemProperties(RegisterRangeSelectItemModelPropertyEvent event) {
		// Binds the codec to the mod's "fullness" id so item model definitions can select by it.
		event.register(Utils.modResource("fullness"), ItemFullness.MAP_CODEC);
	}

	public record ItemFullness() implements RangeSelectItemModelProperty {
		/**
		 * A unit codec decodes to this single instance and encodes nothing, because the property
		 * has no parameters.
		 */
		public static final MapCodec<ItemFullness> MAP_CODEC = MapCodec.unit(new ItemFullness());

		@Override
		public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner entity, int index) {
			if (stack.getItem() instanceof ItemFlask) {
				return ItemFlask.getFullnessPropertyOverride(stack, level, entity != null ? entity.asLivingEntity() : null, index);
			}
			throw new IllegalArgumentException();
		}

		@Override
		public MapCodec<ItemFullness> type() {
			return MAP_CODEC;
		}
	}
}
