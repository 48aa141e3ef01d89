/*
 * Reacts to block breaks and placements. On a break where the block entity is a Spawner,
 * experience drops are set to zero if the player's level in the enchantment looked up from the
 * registry is positive. On a placement by a player holding one of two items, the item's custom
 * data is merged into the new block entity's saved tag. Both handlers are static and are found
 * through @SubscribeEvent once the class is registered on the game event bus.
 */
package org.valsatec.minecraft.spawners.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.Spawner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.valsatec.minecraft.spawners.ModLoader;

public class ModEvents {

	@SubscribeEvent
	public static void onBlockBreakEvent(BlockEvent.BreakEvent event) {
		BlockEntity blockEntity = event.getLevel().m_7702_(event.getPos());
		if (blockEntity instanceof Spawner) {
			RegistryAccess ra = event.getLevel().m_9598_();
			// Each step of the chain can come back empty, and then the level is 0 and experience
			// is left alone; a level of 1 zeroes it.
			int silkLevel = ra.m_254861_(Registries.f_256762_).map(r -> r.m_255043_(Enchantments.f_44985_)).map(eh -> EnchantmentHelper.m_44836_(eh, event.getPlayer())).orElse(0);
			if (silkLevel > 0) {
				event.setExpToDrop(0);
			}
			// The saved tag is read only for the debug log.
			CompoundTag t = blockEntity.m_320696_(ra);
			ModLoader.LOGGER.debug("onBlockBreakEvent {}, {}", event, t);
		}
	}
	
	@SubscribeEvent
	public static void onBlockEntityPlaceEvent(BlockEvent.EntityPlaceEvent event) {
		LevelAccessor level = event.getLevel();
		ItemStack stack = null;
		if (event.getEntity() instanceof Player playerEntity) {
			// The hands are checked in enum order, and the first one for which m_41619_ is false
			// is kept; if none passes, stack holds the last hand's stack.
			for (InteractionHand hand : InteractionHand.values()) {
				stack = playerEntity.m_21120_(hand);
				if (!stack.m_41619_()) {
					break;
				}
			}
			if (stack != null && (stack.m_41720_() == Items.f_42007_ || stack.m_41720_() == Items.f_302465_)) {
				ModLoader.LOGGER.debug("onBlockEntityPlaceEvent {}, item {}", event, stack);
				CustomData customData = stack.m_323252_(DataComponents.f_316665_);
				if (customData != null) {
					CompoundTag blockEntityTag = customData.m_323330_();
					BlockPos blockPos = event.getBlockSnapshot().getPos();
					BlockEntity blockEntity = level.m_7702_(blockPos);
					if (blockEntity != null) {
						CompoundTag compoundNbt1 = blockEntity.m_187482_(level.m_9598_());
						// The copy is taken before the merge so the later comparison sees the
						// original state.
						CompoundTag compoundNbt2 = compoundNbt1.m_6426_();
						compoundNbt1.m_128391_(blockEntityTag);
						// Coordinates are written after the merge, so any x, y and z carried in
						// the item data are replaced by the real placement position.
						compoundNbt1.m_128405_("x", blockPos.m_123341_());
						compoundNbt1.m_128405_("y", blockPos.m_123342_());
						compoundNbt1.m_128405_("z", blockPos.m_123343_());
						// The entity is reloaded only when the merge changed something; data that
						// only repeats existing values leaves it untouched.
						if (!compoundNbt1.equals(compoundNbt2)) {
							blockEntity.m_324273_(compoundNbt1, level.m_9598_());
							blockEntity.requestModelDataUpdate();
						}
					}
					// This is logged even when no block entity was found at the position.
					ModLoader.LOGGER.debug("    set tag {}", blockEntityTag);
				}
			}
		}
	}
}
