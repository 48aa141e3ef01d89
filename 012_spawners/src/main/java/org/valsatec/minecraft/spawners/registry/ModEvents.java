/*
 * Handles two block events for spawner-type blocks. When a player breaks a block whose entity is a
 * Spawner using Silk Touch, the experience drop is zeroed. When a player places a spawner, trial
 * spawner or vault item that carries custom data, that data is merged into the freshly placed
 * block entity. The block entity's saved state is overlaid with the item tag and given the placed
 * position, then reloaded only if something changed. A vault whose config key item is the ominous
 * trial key is also switched to its ominous block state.
 */
package org.valsatec.minecraft.spawners.registry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.Spawner;
import net.minecraft.world.level.block.VaultBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.valsatec.minecraft.spawners.ModLoader;
import org.valsatec.minecraft.spawners.util.Utils;

@SuppressWarnings("unused")
public class ModEvents {

    @SubscribeEvent
    public static void onBlockDropsEvent(BlockDropsEvent event) {
        BlockEntity blockEntity = event.getBlockEntity();
        // Only Spawner block entities broken by a player are handled; any other breaker leaves
        // drops untouched.
        if (blockEntity instanceof Spawner && event.getBreaker() instanceof Player player) {
            int silkLevel = Utils.getEnchantmentLevel(player, Enchantments.SILK_TOUCH);
            if (silkLevel > 0) {
                // No exp for spawner drops
                event.setDroppedExperience(0);
            }
            if (ModLoader.LOGGER.isDebugEnabled()) {
                // Serialization runs only under debug logging, so normal play skips its cost.
                CompoundTag tag = blockEntity.saveCustomOnly(event.getLevel().registryAccess());
                ModLoader.LOGGER.debug("onBlockEvent {}, {}", event, tag);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockEntityPlaceEvent(BlockEvent.EntityPlaceEvent event) {
        LevelAccessor level = event.getLevel();
        ItemStack stack = null;
        if (event.getEntity() instanceof Player playerEntity) {
            // Main hand is checked before off hand and the first non-empty stack wins. A spawner
            // held in the off hand is therefore found when the main hand is empty.
            for (InteractionHand hand : InteractionHand.values()) {
                stack = playerEntity.getItemInHand(hand);
                if (!stack.isEmpty()) {
                    break;
                }
            }
            if (stack == null || !(stack.getItem() == Items.SPAWNER || stack.getItem() == Items.TRIAL_SPAWNER || stack.getItem() == Items.VAULT)) {
                return;
            }
            ModLoader.LOGGER.debug("onBlockEntityPlaceEvent {}, item {}", event, stack);
            CustomData data = stack.get(DataComponents.CUSTOM_DATA);
            if (data != null) {
                CompoundTag blockEntityTag = data.copyTag();
                BlockPos blockPos = event.getBlockSnapshot().getPos();
                BlockEntity blockEntity = level.getBlockEntity(blockPos);
                if (blockEntity != null) {
                    CompoundTag mergedTag = blockEntity.saveWithoutMetadata(level.registryAccess());
                    var originalTag = mergedTag.copy();
                    mergedTag.merge(blockEntityTag);
                    // The item tag may carry other coordinates; the placed position overwrites
                    // them so the block entity keeps its real location.
                    mergedTag.putInt("x", blockPos.getX());
                    mergedTag.putInt("y", blockPos.getY());
                    mergedTag.putInt("z", blockPos.getZ());

                    // Placement data that adds nothing new leaves the block entity as it is.
                    if (!mergedTag.equals(originalTag)) {
                        blockEntity.loadCustomOnly(Utils.newTagValueInput(mergedTag, level.registryAccess()));
                        blockEntity.requestModelDataUpdate();
                    }
                }
                ModLoader.LOGGER.debug("    set tag {}", blockEntityTag);
                if (stack.is(Items.VAULT)) {
                    blockEntityTag.getCompound("config").flatMap(c -> c.read("key_item", ItemStack.CODEC)).ifPresent(key -> {
                        // A vault keyed with the ominous trial key is placed as an ominous vault
                        if (key.is(Items.OMINOUS_TRIAL_KEY)) {
                            // Flag 3 updates neighbours and sends the change to clients.
                            event.getLevel().setBlock(event.getPos(), event.getState().setValue(VaultBlock.OMINOUS, true), 3);
                        }
                    });
                }
            }
        }
    }
}
