/*
 * Two Forge game-bus handlers that keep spawner-type block state across break and place. On break,
 * a player with silk touch gets no experience from a spawner, so the experience stays with the
 * block. On place, the custom data on a held spawner, trial spawner or vault item is merged into
 * the new block entity. The handlers share no state; each reads only its own event.
 */
package org.valsatec.minecraft.spawners.registry;

import net.minecraft.core.BlockPos;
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
  /**
   * Keep xp in spawner when silk touch is used.
   * @param event block break event
   */
  @SubscribeEvent
  public static void onBlockBreakEvent(BlockEvent.BreakEvent event) {
    BlockEntity blockEntity = event.getLevel().getBlockEntity(event.getPos());
    if (blockEntity instanceof Spawner) {
      // The registry lookup yields an Optional, so a missing enchantment registry gives level 0,
      // while getOrThrow throws if silk touch is absent from a present registry.
      int silkLevel = event.getLevel().registryAccess()
        .lookup(Registries.ENCHANTMENT)
        .map(e -> e.getOrThrow(Enchantments.SILK_TOUCH))
        .map(e -> EnchantmentHelper.getEnchantmentLevel(e, event.getPlayer()))
        .orElse(0);
      if (silkLevel > 0) {
        // keep xp in spawner
        event.setExpToDrop(0);
      }
      // The saved tag is only read by the debug log below.
      CompoundTag tag = blockEntity.saveCustomOnly(event.getLevel().registryAccess());
      ModLoader.LOGGER.debug("onBlockBreakEvent {}, {}", event, tag);
    }
  }

  /**
   * Apply the placing item's custom data to a newly placed spawner, trial spawner or vault block entity.
   * @param event block snapshot
   */
  @SubscribeEvent
  public static void onBlockEntityPlaceEvent(BlockEvent.EntityPlaceEvent event) {
    LevelAccessor level = event.getLevel();
    ItemStack stack = null;
    if (event.getEntity() instanceof Player playerEntity) {
      // Hands are tried in enum order and the first non-empty one wins; if both are empty the last
      // empty stack remains, which fails the item checks below.
      for (InteractionHand hand : InteractionHand.values()) {
        stack = playerEntity.getItemInHand(hand);
        if (!stack.isEmpty()) {
          break;
        }
      }
      // Only handle spawners, trial spawners and vaults
      if (stack != null && (stack.getItem() == Items.SPAWNER || stack.getItem() == Items.TRIAL_SPAWNER || stack.getItem() == Items.VAULT)) {
        ModLoader.LOGGER.debug("onBlockEntityPlaceEvent {}, item {}", event, stack);
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
          // A copy is taken so the merge below cannot alter the item's own data.
          CompoundTag blockEntityTag = customData.copyTag();
          BlockPos blockPos = event.getBlockSnapshot().getPos();
          BlockEntity blockEntity = level.getBlockEntity(blockPos);
          if (blockEntity != null) {
            // explicitly store position in the merged tag
            CompoundTag mergedTag = blockEntity.saveWithoutMetadata(level.registryAccess());
            // The pre-merge snapshot is kept to detect whether the merge changed anything.
            CompoundTag originalTag = mergedTag.copy();
            mergedTag.merge(blockEntityTag);
            // Coordinates are written after the merge, so any x, y or z in the item's data is
            // overwritten by the placement position.
            mergedTag.putInt("x", blockPos.getX());
            mergedTag.putInt("y", blockPos.getY());
            mergedTag.putInt("z", blockPos.getZ());
            // Equal tags mean the item added nothing new, e.g. empty or identical custom data, and
            // the block entity is left untouched.
            if (!mergedTag.equals(originalTag)) {
              // Tag is changed, update the TileEntity and update its rendering
              blockEntity.loadCustomOnly(mergedTag, level.registryAccess());
              blockEntity.requestModelDataUpdate();
            }
          }
          // This logs even when no block entity existed at the position.
          ModLoader.LOGGER.debug("    set tag {}", blockEntityTag);
        }
      }
    }
  }
}
