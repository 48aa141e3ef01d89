/*
 * Lets crown bundles held in either hand take part of the experience a server player gains,
 * passing the amount through the main hand first, then the off hand.
 */
package org.valsatec.minecraft.platform.registry;

import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.valsatec.minecraft.platform.item.ItemCrownBundle;

public class ModEvents {
	@SubscribeEvent
	public static void handleXpReceived(PlayerXpEvent.XpChange event) {
		// Other entities fall through with the amount unchanged.
		if (event.getEntity() instanceof ServerPlayer player) {
			// each held crown bundle may absorb part of the received xp
			Stream.of(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)
					.map(player::m_6844_).
					forEach(
							itemStack -> event.setAmount(ItemCrownBundle.setCharge(itemStack, player, event.getAmount()))
					);
		}
	}
}
