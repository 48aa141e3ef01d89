/*
 * Handles item pickup on the server for backpack items. A creative player may pick up a dropped
 * backpack only when it fits the main inventory, and any open menu is closed first. For other
 * players, an item that does not fit the inventory is offered to a backpack: either the one whose
 * menu is open or the one worn or held in the offhand. The pickup is forced when that backpack
 * accepts the item.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.item.ItemBackpackUtils;
import org.valsatec.minecraft.backpack.util.InventoryUtils;
import org.valsatec.minecraft.backpack.util.Utils;

public class ModEventsServer {
	@SubscribeEvent
	public static void handleEntityItemPickupEvent(ItemEntityPickupEvent.Pre event) {
		Player player = event.getPlayer();
		if ( player.isCreative() ) {
			ItemStack itemStack = event.getItemEntity().getItem();
			if ( itemStack.is(ModTags.backpacks) ) {
				if ( InventoryUtils.canInsert(player.getInventory(), event.getItemEntity().getItem(), 0, 36) ) {
					player.closeContainer();
				} else {
					event.setCanPickup(TriState.FALSE);
				}
			}
		} else {
			// Items that fit slots 0 to 36 are left to the default pickup path, and no backpack is
			// involved.
			if ( InventoryUtils.canInsert(player.getInventory(), event.getItemEntity().getItem(), 0, 36) ) return;

			BackpackContainer container = null;
			if ( player.containerMenu instanceof BackpackContainer ) {
				container = (BackpackContainer) player.containerMenu;
			} else {
				// With no equipped backpack, the offhand stack is tried instead, and the tag test
				// below drops it when it is not a backpack.
				ItemStack stack = Utils.equippedItem(player, ModTags.backpacks).orElse(player.getOffhandItem());
				if ( stack.is(ModTags.backpacks) ) {
					container = ItemBackpackUtils.getContainer(player.level(), player, stack);
				}
			}
			if ( container != null ) {
				if ( container.acceptItem(player, event.getItemEntity().getItem()) ) {
					event.setCanPickup(TriState.TRUE);
				}
				// Changes are broadcast even when the backpack refused the item.
				container.broadcastChanges();
			}
		}
	}

	@SubscribeEvent
	public static void handleEntityJoinLevelEvent(EntityJoinLevelEvent event) {
	}
}
