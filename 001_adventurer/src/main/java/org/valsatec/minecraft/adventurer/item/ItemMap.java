/*
 * Turns a blank map into a filled map centred on the nearest matching structure, once the blank
 * holds a colour, a structure id and a scale. On the server's first inventory tick, a stack with
 * no structure gets a random colour if it has none. ItemBase then picks a structure from that
 * colour, the scale is set to 2, and the slot is resent to a holding player. On use, the server
 * reads the three values back, searches near the player, and swaps in or adds the filled map. A
 * stack missing any value behaves as a plain empty map. The tooltip shows the chosen place once
 * one is stored.
 */
package org.valsatec.minecraft.adventurer.item;

import com.mojang.datafixers.util.Pair;

import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EmptyMapItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.util.Utils;

/**
 * Extends the vanilla empty map, so unset stacks keep its ordinary use behaviour.
 */
public class ItemMap extends EmptyMapItem {
    public ItemMap(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Shows the generic map description until a structure id is stored; after that ItemBase builds
     * the place line from the id.
     */
    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        String f = ItemBase.getMapStructure(itemStack);
        if (f.isEmpty()) {
            pTooltipComponents.accept(Utils.modItemText("map.description").withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
        } else {
            ItemBase.addPlaceTooltip(pTooltipComponents, f);
        }
    }

    /**
     * Returns FAIL with an overlay message and a wool-break sound when the id is not registered or
     * nothing is found in range, so a blank is spent only when a map is produced.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand interactionHand) {
        ItemStack itemStack = player.getItemInHand(interactionHand);
        // Only the server runs the search; the client returns SUCCESS at once and receives the
        // resulting stack changes from the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        String feature = ItemBase.getMapStructure(itemStack);
        int mapColor = ItemBase.getMapColor(itemStack);
        int mapScale = ItemBase.getMapScale(itemStack);
        // The code treats -1 and an empty id as unset; such a stack is handled by the vanilla
        // empty-map use instead of a structure search.
        if (mapColor == -1 || feature.isEmpty() || mapScale == -1) {
            return super.use(level, player, interactionHand);
        }
        ServerLevel serverlevel = (ServerLevel) level;
        ModLoader.LOGGER.debug("Looking for {} ...", feature);
        ResourceKey<Structure> structureResourceKey =
                ResourceKey.create(Registries.STRUCTURE, Identifier.parse(feature));
        Registry<Structure> structureRegistry =
                serverlevel.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<Holder.Reference<Structure>> configuredStructure =
                structureRegistry.get(structureResourceKey);
        if (configuredStructure.isEmpty()) {
            ModLoader.LOGGER.debug("... no structure found {}", feature);
            ((Player) player).sendOverlayMessage(
                Component.translatable(Utils.modKey("absent", "message")));
            level.playSound((Player) null, player, SoundEvents.WOOL_BREAK, player.getSoundSource(),
                1.0F, 1.0F);
            return InteractionResult.FAIL;
        }
        // The configured value is passed as the radius of findNearestMapStructure; a null result
        // means nothing matched within it, including a structure that does not belong to this
        // dimension.
        Integer distance = Configuration.getInstance().common.structureSearchDistance.get();
        // The holder is wrapped in a one-element HolderSet because the generator searches over a
        // set of structures; the result pairs the found position with the matching holder.
        Pair<BlockPos, Holder<net.minecraft.world.level.levelgen.structure.Structure>> holder =
            structureRegistry.get(structureResourceKey)
                .map(structureHolder -> HolderSet.direct(structureHolder))
                .map(h -> serverlevel.getChunkSource().getGenerator().findNearestMapStructure(
                    serverlevel, h, (BlockPos) player.blockPosition(), distance, true))
                .orElse(null);
        if (holder == null) {
            ModLoader.LOGGER.debug("... too far or doesn't belong to current dimension {}",
                feature);
            ((Player) player).sendOverlayMessage(
                Component.translatable(Utils.modKey("not_found", "message")));
            ((Player) player).playSound(SoundEvents.WOOL_BREAK, 1.0F, 1.0F);
            return InteractionResult.FAIL;
        } else {
            // Creative players keep their blank; everyone else spends one per successful search.
            if (!player.getAbilities().instabuild) {
                itemStack.shrink(1);
            }
            BlockPos blockPos = holder.getFirst();
            ModLoader.LOGGER.debug("... found {} at {} {}", feature, blockPos.getX(), blockPos.getZ());
            // The map is centred on the structure's x/z at the stored scale cast to byte (2 when
            // set by inventoryTick), with position tracking and unlimited tracking enabled.
            ItemStack mapItem = MapItem.create(serverlevel, blockPos.getX(), blockPos.getZ(),
                (byte) mapScale, true, true);
            // Colour and structure id are copied so the filled map carries the same tags as the
            // blank it came from.
            ItemBase.setMapColor(mapItem, mapColor);
            ItemBase.setMapStructure(mapItem, feature);
            MapItem.renderBiomePreviewMap(serverlevel, mapItem);
            // Adds an X target marker at the structure position.
            MapItemSavedData.addTargetDecoration(mapItem, blockPos, "+", MapDecorationTypes.TARGET_X);
            // If the last blank was used, the held slot becomes the map; otherwise a copy is
            // offered to the inventory, and the map is dropped when the inventory cannot take it.
            if (itemStack.isEmpty()) {
                return InteractionResult.SUCCESS.heldItemTransformedTo(mapItem);
            } else {
                if (!player.getInventory().add(mapItem.copy())) {
                    player.drop(mapItem, false, Prediction.PREDICTED);
                }
                return InteractionResult.CONSUME;
            }
        }
    }

    /**
     * Runs on every inventory tick but returns at once when the MapStructure tag is present, so
     * colour and structure are chosen one time per stack.
     */
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot p_validSlots) {
        if (!(level instanceof ServerLevel)) { return; }
        if (Utils.hasTag(stack, "MapStructure")) { return; } // already crafted
        int color = ItemBase.getMapColor(stack);
        if (color == -1) {
            // A missing colour is drawn from the level's random source and stored before the
            // structure is derived from it.
            color = ItemBase.generateRandomColor(level.getRandom()::nextInt);
            ItemBase.setMapColor(stack, color);
        }
        if (color != -1) {
            ItemBase.setMapStructure(stack, ItemBase.getColorStructure(color, level));
            ItemBase.setMapScale(stack, 2);
            // Resending the slot lets the holding player's client see the new tags.
            if (entity instanceof ServerPlayer serverPlayer) {
                ItemBase.sendInventorySlot(serverPlayer, stack);
            }
        }
        // The guard skips fetching the tag when debug logging is off.
        if (ModLoader.LOGGER.isDebugEnabled()) {
            ModLoader.LOGGER.debug("crafted {} {}", stack, org.valsatec.minecraft.adventurer.util.Utils.getTag(stack).get());
        }
    }
}
