/*
 * Listens to three Forge events: crafting, right-clicking an item and finishing item use. The
 * crafting handler adds a decoration to a crafted stack that carries a colour in 0..255. The
 * right-click handler spends one stack whose ItemBase tags hold a structure id, colour and scale.
 * It searches the server level for the nearest such structure and hands the player a new map
 * centred on it and marked with a target. The use handler applies timed effects after the mod's
 * potion is consumed. The handlers share no state; each reads only its event and the ItemBase
 * tags.
 */
package org.valsatec.minecraft.adventurer.registry;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.item.ItemBase;

/**
 * Every handler is static, so the class must be registered with the event bus as a class rather
 * than as an instance.
 */
public class ModServerEvents {

    @SubscribeEvent
    public static void onItemCraftedEvent(final PlayerEvent.ItemCraftedEvent event) {
        final Level level = event.getEntity().f_19853_;
        if (level.f_46443_) {
            return;
        }

        if (event.getCrafting().m_41720_() == Items.f_42573_) {
            final int color = ItemBase.getMapColor(event.getCrafting());
            // Values outside 0..255, including the -1 that ItemBase returns when no colour is
            // stored, skip the decoration step.
            if (color > -1 && color < 256) {
                ItemBase.setMapDecoration(event.getCrafting(), color, level, event.getEntity().m_20183_());
            }
            ModLoader.LOGGER.debug("crafted {} {}", event.getCrafting(), event.getCrafting().m_41783_());
        }
    }

    @SubscribeEvent public static void onRightClickItem(final PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().f_46443_) {
            return;
        }
        final ItemStack itemStack = event.getItemStack();
        if (itemStack.m_41720_() != Items.f_42676_) {
            return;
        }
        final Player player = event.getEntity();
        if (player.m_150110_().f_35937_) { // disabled for creative mode
            return;
        }

        final String feature = ItemBase.getMapStructure(itemStack);
        final int mapColor = ItemBase.getMapColor(itemStack);
        final int mapScale = ItemBase.getMapScale(itemStack);

        // Any missing tag returns before the event is cancelled, so the game's default right-click
        // behaviour still runs.
        if (mapColor == -1 || feature.isEmpty() || mapScale == -1) {
            return;
        }

        // One item is removed before the search, so even the two early returns below that play the
        // failure sound leave the stack one smaller.
        itemStack.m_41774_(1);

        // Cancelling with CONSUME stops the default use of the item, which would otherwise run
        // alongside this handler.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);

        final ServerLevel serverlevel = (ServerLevel) event.getLevel();
        ModLoader.LOGGER.debug("Looking for {} ...", feature);

        // The structure id string is turned into a registry key and looked up, and a null result
        // means the registry has no entry under that id.
        final Structure configuredStructure = serverlevel.m_8891_().m_175515_(Registries.f_256944_).m_6246_(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(feature)));
        if (configuredStructure == null) {
            ModLoader.LOGGER.debug("... no structure found {}", feature);
            event.getLevel().m_6269_(null, player, SoundEvents.f_12639_, player.m_5720_(), 1F, 1F);
            return;
        }

        // The search starts at the player's position and reaches as far as the configured
        // structureSearchDistance. A null Pair means nothing was found within that limit.
        final Pair<BlockPos, Holder<Structure>> holder = serverlevel.m_7726_().m_8481_().m_223037_(serverlevel,
                HolderSet.m_205809_(Holder.m_205709_(configuredStructure)), player.m_20183_(), Configuration.getInstance().common.structureSearchDistance.get(), true);

        if (holder == null) {
            ModLoader.LOGGER.debug("... too far {}", feature);
            event.getLevel().m_6269_(null, player, SoundEvents.f_12639_, player.m_5720_(), 1F, 1F);
            return;
        }

        final BlockPos blockPos = holder.getFirst();
        ModLoader.LOGGER.debug("... found {} at {} {}", feature, blockPos.m_123341_(), blockPos.m_123343_());
        // The mapScale tag is cast to byte, so the stored value must fit in a byte to keep its
        // meaning.
        final ItemStack stack = MapItem.m_42886_(serverlevel, blockPos.m_123341_(), blockPos.m_123343_(), (byte) mapScale, true, true);
        // The new map is given the same colour and structure tags as the item that made it.
        ItemBase.setMapColor(stack, mapColor);
        ItemBase.setMapStructure(stack, feature);
        MapItem.m_42850_(serverlevel, stack);
        // The found position is marked with a "+" label using the TARGET_X decoration type.
        MapItemSavedData.m_77925_(stack, blockPos, "+", MapDecoration.Type.TARGET_X);
        stack.m_41714_(Component.m_237115_("filled_map.unknown"));
        player.m_36246_(Stats.f_12982_.m_12902_(Items.f_42676_));
        event.getLevel().m_6269_(null, player, SoundEvents.f_12493_, player.m_5720_(), 1F, 1F);

        // If the used stack is now empty, for example when it held one item, the map takes its
        // place in the same hand. Otherwise a copy is offered to the inventory, and if that fails
        // the map itself is passed to m_36176_.
        if (itemStack.m_41619_()) {
            player.m_21008_(event.getHand(), stack);
        } else if (!player.m_36356_(stack.m_41777_())) {
            player.m_36176_(stack, false);
        }
    }

    @SubscribeEvent public static void onUseItemFinish(final LivingEntityUseItemEvent.Finish event) {
        if (event.getItem().m_41720_() == ModItems.POTION.get()) {
            final int id = ItemBase.getInkColor(event.getItem());
            if (id != -1) {
                // The effect lasts 200 ticks, which is ten seconds at the game's standard 20 ticks
                // per second.
                event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 200, 0));
                // A random draw below 0.1 adds a second 200-tick effect, which gives about a one
                // in ten chance per use.
                if (event.getEntity().f_19853_.f_46441_.m_188501_() < 0.1) {
                    event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
                }
            }
        }
    }
}
