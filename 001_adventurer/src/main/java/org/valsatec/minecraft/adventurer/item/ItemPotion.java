/*
 * Makes an ink potion whose stored colour decides what it is: a negative colour is plain ink, 0 to
 * 255 is penetration ink, and above 255 is luck ink. On the first server inventory tick, an unset
 * ink gets a random colour. Then, with a 10% chance, ItemBase.setInkToBePenetration is applied,
 * otherwise setInkToBeLuck with that colour. Drinking a coloured ink causes Hunger, sometimes
 * Blindness, and leaves a glass bottle. The mod's creative tab is filled here with blanks, one ink
 * and one matching map per known structure, and a colour-0 ink.
 */
package org.valsatec.minecraft.adventurer.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.valsatec.minecraft.adventurer.ModLoader;
import org.valsatec.minecraft.adventurer.registry.ModItems;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

/**
 * Implements ModTabs.CategoryItem so that fillItemCategory supplies the tab contents.
 */
public class ItemPotion extends PotionItem implements ModTabs.CategoryItem {
    public ItemPotion(Properties properties) {
        super(properties);
    }

    /**
     * Names follow the colour ranges: for example -1 gives ink, 0 or 200 give penetration ink, and
     * 300 gives luck ink.
     */
    @Override
    public Component getName(ItemStack itemStack) {
        int color = ItemBase.getInkColor(itemStack);
        if (color < 0) return Utils.modItemText("ink.ink");
        if (color > 255) return Utils.modItemText("ink.ink_luck");
        return Utils.modItemText("ink.ink_penetration");
    }

    /**
     * Negative colours show only the plain description. Colours 0 to 255 add the penetration
     * description. Any non-negative colour then adds the place line when a structure id is stored,
     * so luck ink shows only its place.
     */
    @Override
    public void appendHoverText(ItemStack itemStack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        int color = ItemBase.getInkColor(itemStack);
        if (color < 0) {
            pTooltipComponents.accept(
                Utils.modItemText("ink.ink.description").withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
            return;
        }
        if (color < 256) {
            pTooltipComponents.accept(
                Utils.modItemText("ink.ink_penetration.description").withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
        }
        String f = ItemBase.getInkStructure(itemStack);
        if (f.length() > 0) {
            ItemBase.addPlaceTooltip(pTooltipComponents, f);
        }
    }

    /**
     * On the server, any ink whose colour is not -1 gives 200 ticks (10 seconds) of Hunger at
     * amplifier 0, plus Blindness for the same time with a 10% chance.
     */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.isClientSide()) {
            int id = ItemBase.getInkColor(stack);
            if (id != -1) {
                entity.addEffect(new MobEffectInstance(MobEffects.HUNGER, 200, 0));
                if (level.getRandom().nextFloat() < 0.1)
                    entity.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200, 0));
            }
        }
        // For players this fires the consume-item trigger and the used stat. Non-creative players
        // spend one ink and get a glass bottle, either as the new held stack when the last ink was
        // drunk or added to the inventory.
        if (entity instanceof net.minecraft.world.entity.player.Player player) {
            if (player instanceof net.minecraft.server.level.ServerPlayer serverplayer) {
                CriteriaTriggers.CONSUME_ITEM.trigger(serverplayer, stack);
            }
            player.awardStat(Stats.ITEM_USED.get(this));
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            if (!player.getAbilities().instabuild) {
                if (stack.isEmpty()) {
                    stack = new ItemStack(Items.GLASS_BOTTLE);
                } else {
                    player.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
                }
            }
        }
        // The drink game event is emitted for any entity, and the returned stack replaces the one
        // in hand.
        entity.gameEvent(GameEvent.DRINK);
        return stack;
    }

    /**
     * Completes crafted inks once, on the server. Colour 0, which the creative tab uses for its
     * penetration ink, and stacks already holding a Structure tag are left untouched.
     */
    @Override
    public void inventoryTick(ItemStack stack, net.minecraft.server.level.ServerLevel level, Entity entity,
                               @Nullable EquipmentSlot p_validSlots) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel)) return;
        int color = ItemBase.getInkColor(stack);
        if (color == 0 || Utils.hasTag(stack, "Structure")) return; // already crafted
        if (color == -1) {
            color = ItemBase.generateRandomColor(level.getRandom()::nextInt);
            ItemBase.setInkColor(stack, color);
        }
        if (color != -1) {
            // A nextFloat below 0.1 gives roughly one ink in ten the penetration setting; the rest
            // get setInkToBeLuck with their colour and the level.
            if (level.getRandom().nextFloat() < 0.1)
                ItemBase.setInkToBePenetration(stack);
            else {
                ItemBase.setInkToBeLuck(stack, color, level);
            }
            // Resending the slot lets the holding player's client see the new colour and tags.
            if (entity instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                ItemBase.sendInventorySlot(serverPlayer, stack);
            }
        }
        if (ModLoader.LOGGER.isDebugEnabled()) {
            ModLoader.LOGGER.debug("crafted {} {}", stack, stack.get(DataComponents.CUSTOM_DATA));
        }
    }

    /**
     * Ignores every tab except ModTabs.TAB. The Random seeded with 0 yields the same colour
     * sequence on each fill, so for the same structure list the nth structure gets the same ink
     * colour every time.
     */
    @Override 
    public void fillItemCategory(CreativeModeTab category, CreativeModeTab.Output output, HolderLookup.Provider provider) {
        if (category != ModTabs.TAB) return;
        ItemStack potion = new ItemStack(ModItems.POTION.value());
        output.accept(potion);
        ItemStack map = new ItemStack(ModItems.MAP.value());
        output.accept(map);
        var random = new java.util.Random(0L);
        // Only the structures already received are listed: the tab is not refilled when they
        // arrive later.
        List<String> structures = org.valsatec.minecraft.adventurer.item.ItemBase.getClientStructures().getNow(List.of());
        List<ItemStack> inks = new ArrayList<>();
        for (String structure : structures) {
            ItemStack ink = new ItemStack(this);
            org.valsatec.minecraft.adventurer.item.ItemBase.setInkColor(ink, 
                    org.valsatec.minecraft.adventurer.item.ItemBase.generateRandomColor(random::nextInt));
            ItemBase.setInkStructure(ink, structure);
            output.accept(ink);
            inks.add(ink);
        }
        // Maps are added after all inks, each built by ItemBase.setMap from one ink's colour and
        // structure, so inks and maps appear as two matching runs.
        for (ItemStack ink : inks) {
            ItemStack export = new ItemStack(ModItems.MAP.value());
            ItemBase.setMap(export, ItemBase.getInkColor(ink),
                ItemBase.getInkStructure(ink));
            output.accept(export);
        }
        // Colour 0 is penetration ink by getName's ranges, and inventoryTick skips colour 0, so
        // this entry keeps that form.
        ItemStack ink = new ItemStack(this);
        org.valsatec.minecraft.adventurer.item.ItemBase.setInkColor(ink, 0);
        output.accept(ink);
    }

    /**
     * Crafting with an ink leaves a glass bottle in the grid.
     */
    @Override
    public net.minecraft.world.item.ItemStackTemplate getCraftingRemainder(net.minecraft.world.item.ItemInstance stack) {
        return new net.minecraft.world.item.ItemStackTemplate(net.minecraft.world.item.Items.GLASS_BOTTLE);
    }
}
