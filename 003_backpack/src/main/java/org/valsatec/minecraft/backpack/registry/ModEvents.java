package org.valsatec.minecraft.backpack.registry;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.client.renderer.RenderPipelines;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valsatec.minecraft.backpack.container.BackpackHook;
import org.valsatec.minecraft.backpack.gui.Gui;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.item.ItemBackpack;
import org.valsatec.minecraft.backpack.item.ItemBase;
import org.valsatec.minecraft.backpack.item.ItemChamber;
import org.valsatec.minecraft.backpack.network.ServerMessage;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.util.I18N;
import org.valsatec.minecraft.backpack.util.Utils;
import org.lwjgl.glfw.GLFW;

/**
 * this class handle some of forge's and mod's events
 */
public class ModEvents {

	/**
	 * Prevents the creative inventory from opening on a remote server while the player carries a backpack-like item
	 * that is not flagged for creative use.<br>
	 * There is no server's event for this, we need to use the client one.<br>
	 * The screen is cancelled and closed, and a message naming the item is sent to the player.
	 *
	 * @param event {@link ScreenEvent.Init.Pre} the initializing GUI event
	 */
	@SubscribeEvent
	public static void creativeInventoryClientInitiativeOpen(ScreenEvent.Init.Pre event) {
		Minecraft instance = Minecraft.getInstance();
		// Single-player and LAN hosts are left alone; only a remote server gets this check.
		if ( instance.isLocalServer() ) {
		} else if ( event.getScreen() instanceof CreativeModeInventoryScreen ) {
			LocalPlayer player = instance.player;
			// Every slot of the player inventory is scanned, and the loop stops at the first
			// match, so at most one message is sent.
			for ( int i = 0; i < player.getInventory().getContainerSize(); i++ ) {
				ItemStack itemStack = player.getInventory().getItem(i);
				// A stack blocks the screen if it is in the backpacks tag or is one of the listed
				// items, unless it carries the "Creative" tag.
				if ( ( itemStack.is(ModTags.backpacks) || itemStack.getItem() == ModItems.TAG.get() || itemStack.getItem() == ModItems.POCKET_WITH_ADDITION.get() || itemStack.getItem() instanceof ItemChamber || itemStack.getItem() == ModItems.CHAMBER_WITH_ADDITION.get() || itemStack.getItem() == ModItems.ADDITION_WITH_TAG.get() ) && !Utils.hasTag(itemStack, "Creative") ) {
					// Cancelling the init alone leaves the screen set, so it is also cleared right
					// after.
					event.setCanceled(true);
					instance.gui.setScreen(null);
					I18N.MESSAGE_CREATIVE.sendTo(player, itemStack.getHoverName());
					break;
				}
			}
		}
	}

	/**
	 * Only the listed items get extra tooltip components from ItemBase; every other item's tooltip
	 * is left unchanged. A new backpack item must be added here to get them.
	 */
	@SubscribeEvent
	public static void onRenderTooltipEvent(final RenderTooltipEvent.GatherComponents event) {
		Item item = event.getItemStack().getItem();
		if ( item == ModItems.TAG.get() || item == ModItems.ADDITION_WITH_TAG.get() || item == ModItems.POCKET_WITH_ADDITION.get() || item == ModItems.CHAMBER_WITH_ADDITION.get() || item == ModItems.BACKPACK_0.get() || item == ModItems.BACKPACK_2.get() || item == ModItems.BACKPACK_3.get() || item == ModItems.BACKPACK_4.get() || item == ModItems.BACKPACK_5.get() || item == ModItems.BACKPACK_6.get() ) {
			ItemBase.setTooltipComponents(event);
		}
	}

	/**
	 * Check if the shift key is down
	 *
	 * @return true if the shift key is down
	 */
	public static boolean isShiftDown() {
		return Gui.hasShiftDown();
	}

	/**
	 * Key input hook; currently no action is taken.
	 *
	 * @param event {@link InputEvent.Key} the key press event
	 */
	@SubscribeEvent
	public static void inputEventKey(final InputEvent.Key event) {
		if ( event.getAction() != InputConstants.PRESS ) {
		} else {
		}
	}

	/**
	 * This event keeps the player sprinting while fall flying and the sprint key is held
	 *
	 * @param event {@link PlayerTickEvent.Pre} the player tick event
	 */
	@SubscribeEvent
	public static void handlePlayerTickEvent(final PlayerTickEvent.Pre event) {
		Player player = event.getEntity();
		// The sprint key state belongs to this client, so the server-side player tick is skipped.
		if ( player.level().isClientSide() ) {
			Minecraft instance = Minecraft.getInstance();
			if ( player.isFallFlying() && instance.options.keySprint.isDown() ) player.setSprinting(true);
		}
	}

	/**
	 * This event allow us to send to the server the player's interaction with the custom configured keys
	 *
	 * @param event {@link ClientTickEvent.Post} the client tick event
	 */
	@SubscribeEvent
	public static void clientTick(final ClientTickEvent.Post event) {
		// The backpacks' hooks run every tick, such as a closed jukebox screen's repeat task.
		ItemBackpack.getHooks().values().forEach(BackpackHook::tick);
		// Nothing is sent while any screen is open, so keys typed into a GUI do not trigger
		// actions. isDown() sends a packet on every tick the key is held, not once per press.
		if ( Minecraft.getInstance().gui.screen() == null ) {
			if ( USE.isDown() ) {
				PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.USE));
			}
			if ( SWAP_L.isDown() ) {
				PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.SWAP_L, 1));
			}
			if ( SWAP_R.isDown() ) {
				PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.SWAP_R, 1));
			}
			if ( FILL.isDown() ) {
				PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.MOVE, 7));
			}
			if ( JET.isDown() ) {
				jetDown = true;
				PacketHandler.sendToServer(new ServerMessage(ServerMessage.Action.JET, 1));
			}
		}
		// The release is sent once and unthrottled, so the boost stops after jet_delay ticks.
		if ( jetDown && !JET.isDown() ) {
			jetDown = false;
			PacketHandler.sentToServerNoDelay(new ServerMessage(ServerMessage.Action.JET, 0));
		}
	}

	private static boolean jetDown;

	public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Utils.modResource("category"));

	/** key bindings for actions using custom keys */
	public static final KeyMapping USE = new KeyMapping("corail_backpack.config.key.use.label", GLFW.GLFW_KEY_R, CATEGORY);

	/**
	 * The first argument is the translation key for the label in the controls screen; the default
	 * key is comma.
	 */
	public static final KeyMapping SWAP_L = new KeyMapping("corail_backpack.config.key.swap_l.label", GLFW.GLFW_KEY_COMMA, CATEGORY);

	public static final KeyMapping SWAP_R = new KeyMapping("corail_backpack.config.key.swap_r.label", GLFW.GLFW_KEY_PERIOD, CATEGORY);

	public static final KeyMapping FILL = new KeyMapping("corail_backpack.config.key.fill.label", GLFW.GLFW_KEY_M, CATEGORY);

	public static final KeyMapping JET = new KeyMapping("corail_backpack.config.key.jet.label", GLFW.GLFW_KEY_J, CATEGORY);


	/**
	 * Creates the client tooltip for an item tooltip component, drawing its title and up to two icons
	 *
	 * @param tooltipComponent the component
	 * @return ClientTooltip the client tooltip
	 */
	public static ClientTooltipComponent createClientTooltipComponent(ItemBase.ItemTooltipComponent tooltipComponent) {
		FormattedText text = tooltipComponent.getTitle();
		// A Component supplies its own visual order; other FormattedText goes through Language for
		// display ordering.
		return new ClientTextTooltip(text instanceof Component ? ((Component) text).getVisualOrderText() : Language.getInstance().getVisualOrder(text)) {
			@Override
			public void extractImage(Font font, int x, int y, int width, int height, GuiGraphicsExtractor guiGraphics) {
				var matrixStack = guiGraphics.pose();
				matrixStack.pushMatrix();
				matrixStack.translate(x, y);
				// Half scale draws 16 px items at 8 px; the offsets below are in scaled units, so
				// 1 means 0.5 px.
				matrixStack.scale(0.5F, 0.5F);
				int i = 1;
				int j = 1;
				// With zero or more than two icons, only the title text is drawn.
				switch ( tooltipComponent.getIcons().size() ) {
					case 1:
						guiGraphics.item(tooltipComponent.getIcons().get(0), i, j);
						break;
					case 2:
						matrixStack.pushMatrix();
						// The two icons sit 10 scaled units (5 px) apart.
						guiGraphics.item(tooltipComponent.getIcons().get(0), i - 5, j);
						// The second icon is drawn after the first, so it covers the first where
						// they overlap.
						guiGraphics.item(tooltipComponent.getIcons().get(1), i + 5, j);
						matrixStack.popMatrix();
				}
				matrixStack.popMatrix();
			}
		};
	}

	/**
	 * Creates the client tooltip for an item-stack image: the stack's name with the stack as its
	 * icon, drawn by the given item tooltip factory.
	 */
	public static ClientTooltipComponent lookupOr(ItemBase.ItemStackTooltipComponent tooltipComponent, Function<ItemBase.ItemTooltipComponent, ClientTooltipComponent> factory) {
		return factory.apply(new ItemBase.ItemTooltipComponent(tooltipComponent.stack().getHoverName(), List.of(tooltipComponent.stack())));
	}

	/**
	 * Creates the client tooltip component showing crafting recipes as 3x3 grids
	 *
	 * @param tooltipComponent the component
	 * @return ClientTooltipComponent the client tooltip component
	 */
	public static ClientTooltipComponent createClientTooltipComponent(ItemBase.RecipeTooltipComponent tooltipComponent) {
		return new ClientTooltipComponent() {
			public int getHeight(Font font) {
				// A 55-unit grid at half scale is 27.5 px, which rounds up to 28, plus one pixel
				// of spacing gives 29.
				return 29;
			}

			public int getWidth(Font font) {
				// Each recipe takes 60 scaled units, so 30 px; three recipes give a width of 90.
				return 30 * tooltipComponent.getRecipes().length;
			}

			@Override
			public void extractImage(Font font, int posX, int posY, int width, int height, GuiGraphicsExtractor guiGraphics) {
				var matrixStack = guiGraphics.pose();
				matrixStack.pushMatrix();
				matrixStack.translate(posX, posY);
				matrixStack.scale(0.5F, 0.5F);
				int x = 0;
				int y = 0;
				for ( ItemBase.RecipeTooltipComponent.Recipe recipe : tooltipComponent.getRecipes() ) {
					// Draws the 55x55 grid background taken from (6, 138) of a 256x256 texture.
					guiGraphics.blit(RenderPipelines.GUI_TEXTURED, GuiConstants.TEXTURE_BASE, x, y, 6F, 138F, 55, 55, 256, 256);
					for ( int row = 0; row < 3; ++row ) {
						for ( int column = 0; column < 3; ++column ) {
							// Icons are read row by row, so each recipe needs at least 9 entries.
							// A step of 18 units is one 9 px cell.
							guiGraphics.item(recipe.getIcons()[row * 3 + column], x + 2 + 18 * column, y + 2 + 18 * row);
						}
					}
					// This must stay twice the per-recipe width returned by getWidth.
					x += 60;
				}
				matrixStack.popMatrix();
			}
		};
	}
}
