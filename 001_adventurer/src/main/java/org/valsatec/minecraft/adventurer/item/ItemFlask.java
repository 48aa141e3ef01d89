/*
 * A drinkable flask holds several units of one potion: an integer Volume in the stack's tag counts
 * the units, and a POTION_CONTENTS component holds the potion. Units go in when the player scoops
 * a water source or right-clicks a potion onto the flask in a slot. They come out when the player
 * drinks or right-clicks a glass bottle onto it. addPotion and cutPotion are the one-unit add and
 * remove steps these slot and drink paths share. setVolume keeps the tag and the max stack size in
 * step, so a flask holding any volume cannot stack. Capacity and drink time are read from the
 * configuration on each call, and stored volumes are clamped to the current capacity when read.
 */
package org.valsatec.minecraft.adventurer.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.apache.commons.lang3.mutable.MutableInt;
import org.valsatec.minecraft.adventurer.configuration.Configuration;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ItemFlask extends ItemBase {
    /**
     * Tag key for the number of potion units held; it is removed rather than set to zero when the
     * flask empties.
     */
    public static final String VOLUME = "Volume";
    /**
     * Tag key for the capacity in force when the volume was last written, read back by the tooltip
     * and the fullness model property.
     */
    public static final String VOLUME_MAX = "VolumeMax";

    /**
     * Read from the configuration on every call, so a changed capacity applies to existing flasks
     * the next time their volume is read.
     */
    private static int getCapacity() {
        return Configuration.getInstance().common.flaskCapacity.get();
    }

    private static int getUseDuration() {
        return Configuration.getInstance().common.flaskUseDuration.get();
    }

    public ItemFlask(String name, String description, Properties properties) {
        super(name, description, properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity livingEntity) {
        return getUseDuration();
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // The drinking animation plays only while at least one unit is held.
        return getVolume(stack) > 0 ? ItemUseAnimation.DRINK : ItemUseAnimation.NONE;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        // A non-empty flask is drunk; an empty one instead tries to fill from the fluid block the
        // player is looking at.
        if (getVolume(stack) > 0) {
            return ItemUtils.startUsingInstantly(level, player, hand);
        } else {
            // SOURCE_ONLY makes the ray stop only on source fluid blocks, so flowing water cannot
            // fill the flask.
            BlockHitResult hitResult = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
            if (hitResult.getType() == HitResult.Type.MISS) {
                return InteractionResult.PASS;
            } else {
                if (hitResult.getType() == HitResult.Type.BLOCK) {
                    BlockPos blockpos = hitResult.getBlockPos();
                    // Gives up when the player is not allowed to interact with the targeted block.
                    if (!level.mayInteract(player, blockpos)) {
                        return InteractionResult.PASS;
                    }

                    if (level.getFluidState(blockpos).is(FluidTags.WATER)) {
                        level.playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.BOTTLE_FILL, SoundSource.NEUTRAL, 1.0F, 1.0F);
                        level.gameEvent(player, GameEvent.FLUID_PICKUP, blockpos);
                        // Filling copies the potion contents of a default potion item stack and
                        // sets the volume straight to capacity, e.g. 8 units when the configured
                        // capacity is 8.
                        setPotion(stack, getPotion(Items.POTION.getDefaultInstance()));
                        setVolume(stack, getCapacity());
                        return InteractionResult.SUCCESS_SERVER;
                    }
                }

                return InteractionResult.PASS;
            }
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack itemStack, Level level, LivingEntity livingEntity) {
        // Player is null for non-player drinkers; the criteria, stat and volume decrease below
        // apply only to players, while effects still reach the entity.
        Player player = livingEntity instanceof Player playerEntity ? playerEntity : null;
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.CONSUME_ITEM.trigger(serverPlayer, itemStack);
        }

        // Effects are applied only on the server; instantaneous ones act once at full strength and
        // the rest are added as status effects.
        if (level instanceof ServerLevel serverLevel) {
            PotionContents potioncontents = itemStack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
            potioncontents.forEachEffect(effect -> {
                MobEffect mobEffect = effect.getEffect().value();
                if (mobEffect.isInstantaneous()) {
                    mobEffect.applyInstantaneousEffect(serverLevel, player, player, livingEntity, effect.getAmplifier(), 1.0);
                } else {
                    livingEntity.addEffect(effect);
                }
            }, 1.0F);
        }

        if (player != null) {
            player.awardStat(Stats.ITEM_USED.get(this));
            // One unit is removed per drink, and the same stack is returned, so the flask stays in
            // hand instead of turning into a bottle.
            cutPotion(itemStack, player);
        }

        livingEntity.gameEvent(GameEvent.DRINK);
        return itemStack;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack thisStack, ItemStack itemStack, Slot slot, ClickAction clickAction, Player player, SlotAccess slotAccess) {
        // Handles right-clicking a carried stack onto a flask in a slot; any other click or an
        // empty cursor falls back to default handling.
        if (clickAction != ClickAction.SECONDARY) {
            return false;
        } else if (itemStack.isEmpty()) {
            return false;
        } else {
            if (itemStack.getItem() == Items.POTION) {
                // Works on a one-flask copy so that a stack loses exactly one flask; e.g. with 3
                // empty flasks in the slot, 2 remain and the filled one goes to the inventory.
                ItemStack slotItem = thisStack.copy().split(1);
                if (ItemFlask.addPotion(slotItem, getPotion(itemStack))) {
                    thisStack.shrink(1);
                    // If that was the last flask in the slot, the filled one takes its place.
                    if (thisStack.isEmpty()) {
                        slot.set(slotItem);
                    } else {
                        player.getInventory().placeItemBackInInventory(slotItem, Prediction.PREDICTED);
                    }

                    // The carried potion is swapped for an empty glass bottle through the usual
                    // filled-result rules.
                    slotAccess.set(ItemUtils.createFilledResult(itemStack, player, new ItemStack(Items.GLASS_BOTTLE)));
                    return true;
                }
            } else if (itemStack.getItem() == Items.GLASS_BOTTLE) {
                // Draws one unit out; null means the flask was empty and the click is left to
                // default handling.
                PotionContents potion = cutPotion(thisStack, player);
                if (potion != null) {
                    // The drawn contents become a single potion item that replaces the bottle on
                    // the cursor.
                    var stack = setPotion(new ItemStack(Items.POTION), potion);
                    slotAccess.set(ItemUtils.createFilledResult(itemStack, player, stack));
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag tooltipFlag) {
        var level = context.level();
        // Shows the raw stored volume, unclamped, against the stored maximum, falling back to the
        // current capacity when none was stored; e.g. Volume 3 with no VolumeMax and capacity 8
        // shows 3/8.
        Utils.forTag(itemStack, t -> {
            int value = t.getIntOr(VOLUME, 0);
            if (value > 0 && value != 9) {
                int valueMax = t.getIntOr(VOLUME_MAX, 0);
                if (valueMax == 0) {
                    valueMax = getCapacity();
                }
                tooltip.accept(Component.literal(value + "/" + valueMax).withStyle(Style.EMPTY.withColor(C_BASE)));
            }
        });
    }

    /**
     * Returns the tint of the flask's potion contents, or -1 for a flask without contents or for
     * any other item.
     */
    public static int getColor(ItemStack itemStack) {
        if (itemStack.getItem() instanceof ItemFlask) {
            var potionContents = itemStack.get(DataComponents.POTION_CONTENTS);
            if (potionContents != null) {
                return potionContents.getColor();
            }
        }
        return -1;
    }

    /**
     * @param itemStack input item
     * @return volume of potion in flask
     */
    public static int getVolume(ItemStack itemStack) {
        return Utils.getTag(itemStack, ItemFlask::getVolume, 0);
    }

    /**
     * @param tag input item tags
     * @return volume of potion in flask
     */
    public static int getVolume(CompoundTag tag) {
        // A missing key reads as 0, and a stored 10 reads as 8 if capacity has since been lowered
        // to 8.
        int volume = tag.getIntOr(VOLUME, 0);
        int volumeMax = getCapacity();
        if (volume > volumeMax) {
            volume = volumeMax;
        }
        return volume;
    }

    /**
     * Does nothing unless the stack is a flask. A positive volume forces max stack size 1; zero or
     * less restores the item's default max stack size, or removes the override if the default sets
     * none.
     */
    public static void setVolume(ItemStack itemStack, int value) {
        if (itemStack.getItem() instanceof ItemFlask) {
            Utils.setTag(itemStack, t -> setVolume(t, value, getCapacity()));
            if (value > 0) {
                itemStack.set(DataComponents.MAX_STACK_SIZE, 1);
            } else if (itemStack.getPrototype().has(DataComponents.MAX_STACK_SIZE)) {
                itemStack.set(DataComponents.MAX_STACK_SIZE, itemStack.getPrototype().get(DataComponents.MAX_STACK_SIZE));
            } else {
                itemStack.remove(DataComponents.MAX_STACK_SIZE);
            }
        }
    }

    /**
     * A volume of 0 or below clears both keys instead of storing zero.
     */
    public static void setVolume(CompoundTag tag, int value, int valueMax) {
        if (value > 0) {
            tag.putInt(VOLUME, value);
            tag.putInt(VOLUME_MAX, valueMax);
        } else {
            tag.remove(VOLUME);
            tag.remove(VOLUME_MAX);
        }
    }

    /**
     * Adds one unit when the flask is below capacity and the new contents match what it already
     * holds, while an empty flask simply takes the new contents. It returns false for null
     * contents, a full flask or mismatched contents, and leaves the stack unchanged in those
     * cases.
     */
    public static boolean addPotion(ItemStack itemStack, @Nullable PotionContents potionContents) {
        if (potionContents == null) {
            return false;
        }
        int volume = getVolume(itemStack);
        if (volume < getCapacity()) {
            if (volume > 0) {
                var itemPotionContents = getPotion(itemStack);
                // A non-empty flask with no contents component accepts any potion.
                if (itemPotionContents != null && !sameContent(potionContents, itemPotionContents)) {
                    return false;
                }
            } else {
                setPotion(itemStack, potionContents);
            }
            setVolume(itemStack, volume + 1);
            return true;
        }
        return false;
    }

    /**
     * Contents match when they hold the same potion and the same custom effects counted as a
     * multiset, ignoring order: [A, B, A] matches [A, A, B] but not [A, B].
     */
    private static boolean sameContent(PotionContents left, PotionContents right) {
        if (!left.potion().equals(right.potion())) {
            return false;
        }
        Map<MobEffectInstance, MutableInt> leftIndex = indexEffects(left.customEffects());
        Map<MobEffectInstance, MutableInt> rightIndex = indexEffects(right.customEffects());
        return leftIndex.equals(rightIndex);
    }

    @Nonnull
    private static Map<MobEffectInstance, MutableInt> indexEffects(List<MobEffectInstance> mobEffectInstances) {
        Map<MobEffectInstance, MutableInt> result = new HashMap<>();
        for (var mobEffectInstance : mobEffectInstances) {
            // Counts each distinct effect instance, so duplicate entries raise a count instead of
            // collapsing into one key.
            result.computeIfAbsent(mobEffectInstance, key -> new MutableInt()).increment();
        }
        return result;
    }

    /**
     * Cut some content from the flask.
     *
     * @param itemStack flask itemStack
     * @param player    current player
     */
    @Nullable
    public static PotionContents cutPotion(final ItemStack itemStack, Player player) {
        // Players with infinite materials receive the contents without the volume going down.
        int volume = getVolume(itemStack);
        if (volume > 0) {
            var potion = getPotion(itemStack);
            if (!player.hasInfiniteMaterials()) {
                setVolume(itemStack, volume - 1);
            }
            // When the volume read was 1, the contents component is removed.
            if (volume == 1) {
                setPotion(itemStack, null);
            }
            return potion;
        }
        return null;
    }

    @Nullable
    private static PotionContents getPotion(ItemStack stack) {
        return stack.get(DataComponents.POTION_CONTENTS);
    }

    /**
     * Null removes the component; the same stack is returned so callers can pass it on directly.
     */
    private static ItemStack setPotion(ItemStack stack, PotionContents potionContents) {
        if (potionContents != null) {
            stack.set(DataComponents.POTION_CONTENTS, potionContents);
        } else {
            stack.remove(DataComponents.POTION_CONTENTS);
        }
        return stack;
    }

    /**
     * Model property for the fullness texture: volume divided by one more than the maximum, with a
     * floor of 1/9 for any non-empty flask. E.g. 3 of 8 gives 3/9 = 0.333, 8 of 8 gives 8/9, and 1
     * of 16 gives 1/17, which is raised to 1/9. An empty flask gives 0.
     */
    public static float getFullnessPropertyOverride(ItemStack itemStack, @Nullable ClientLevel level, @Nullable LivingEntity livingEntity, int index) {
        return Utils.getTag(itemStack, t -> {
            int volume = t.getIntOr(VOLUME, 0);
            if (volume == 0) {
                return 0.0f;
            }
            int volumeMax = t.getIntOr(VOLUME_MAX, 0);
            if (volumeMax == 0) {
                volumeMax = getCapacity();
            }
            if (volume > volumeMax) {
                volume = volumeMax;
            }

            float v = volume / ((float) volumeMax + 1);

            if (v < 1 / 9f) {
                v = 1 / 9f;
            }
            return v;
        }, 0f);
    }


    @Override
    public void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output, HolderLookup.Provider provider) {
        // The mod's own tab lists one empty flask.
        if (tab == ModTabs.TAB) {
            output.accept(new ItemStack(this));
        }
        // The food and drinks tab gets one full flask for every registered potion: addPotion sets
        // the contents with volume 1, then setVolume raises it to capacity.
        if (tab == BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.FOOD_AND_DRINKS)) {
            provider.lookup(Registries.POTION).ifPresent(registry -> {
                registry.listElements().forEach(holder -> {
                    ItemStack itemStack = new ItemStack(this);
                    addPotion(itemStack, new PotionContents(holder));
                    setVolume(itemStack, getCapacity());
                    output.accept(itemStack);
                });
            });
        }
    }
}
