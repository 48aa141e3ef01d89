/*
 * Stores at most one potion's contents on the wand in its POTION_CONTENTS data component, which
 * the other methods read or write through getPotion and setPotion. In an inventory, right-clicking
 * a carried potion onto an empty wand moves the potion in and leaves an empty bottle on the
 * cursor. Right-clicking a carried glass bottle onto a filled wand pours the contents back out as
 * a potion. absorb lets a filled wand take in another effect, succeeding with the probability from
 * getChance, which the tooltip also shows as a percentage. The model property and the color both
 * come from the same component.
 */
package org.valsatec.minecraft.dt.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.registry.ModTabs;
import org.valsatec.minecraft.dt.util.Utils;

public class ItemWand extends Item implements ItemBase {
    public ItemWand() {
        // One wand per stack; the slot-click code below still handles a larger stack by splitting
        // off a single copy.
        super(new Properties().stacksTo(1));
    }

    @Nonnull
    @Override
    public String getDescriptionId() {
        return Utils.modItemKey("wand");
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack thisStack, ItemStack itemStack, Slot slot, ClickAction clickAction, Player player, SlotAccess slotAccess) {
        // Only the right click acts here; returning false leaves every other click to the normal
        // slot handling.
        if (clickAction != ClickAction.SECONDARY) { // right click
            return false;
        }
        if (itemStack.isEmpty()) {
            return false;
        }
        if (itemStack.getItem() == Items.POTION) {
            // Works on a one-item copy so the slot's stack changes only after addPotion has
            // succeeded; if wands are left in the slot after shrinking, the filled copy goes into
            // the inventory instead of replacing them.
            ItemStack slotItem = thisStack.copy().split(1);
            // addPotion fails when this wand already holds contents; then nothing is changed and
            // the click falls through to false.
            if (addPotion(slotItem, getPotion(itemStack))) {
                thisStack.shrink(1);
                if (thisStack.isEmpty()) {
                    slot.set(slotItem);
                } else {
                    player.getInventory().placeItemBackInInventory(slotItem);
                }

                // createFilledResult replaces the carried potion with an empty glass bottle.
                slotAccess.set(ItemUtils.createFilledResult(itemStack, player, new ItemStack(Items.GLASS_BOTTLE)));
                player.playSound(SoundEvents.BOTTLE_FILL, 1.0F, 1.0F);
                return true;
            }
        } else if (itemStack.getItem() == Items.GLASS_BOTTLE) {
            // Returns the wand's contents and empties it, except for a creative-mode player, whose
            // wand keeps them.
            PotionContents potion = cutPotion(thisStack, player);
            if (potion != null) {
                Optional<Holder<Potion>> p = potion.potion();
                ArrayList<MobEffectInstance> e = new ArrayList<>(potion.customEffects());
                // A wand that absorbed effects has no base potion, only custom effects.
                // RecipeService.snapToPotion may find a registered potion for them, and the custom
                // effects are kept in the new potion either way.
                if (p.isEmpty()) { // try to search a potion with custom effects
                    Optional<Holder<Potion>> o = RecipeService.snapToPotion(e, player.registryAccess());
                    if (o.isPresent()) {
                        p = o;
                    }
                }
                // The custom color is dropped, so the filled bottle's color comes from its potion
                // and effects.
                ItemStack stack = setPotion(new ItemStack(Items.POTION), new PotionContents(p, Optional.empty(), e));
                slotAccess.set(ItemUtils.createFilledResult(itemStack, player, stack));
                player.playSound(SoundEvents.BOTTLE_FILL, 1.0F, 1.0F);
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendHoverText(ItemStack itemStack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        PotionContents potion = getPotion(itemStack);
        if (potion != null) {
            // With no client player the luck term is zero; a chance of 0.382 shows as 38%, and
            // chances above 1 show above 100%.
            double chance = getChance(Utils.getClientPlayer(context.level()), potion);
            tooltip.add(Utils.modItemText("wand.data1", Math.round(100 * chance) + "%").setStyle(Style.EMPTY.withColor(C_BASE)));
            tooltip.add(Utils.modItemText("wand.data0").setStyle(Style.EMPTY.withColor(C_BASE)));
            potion.addPotionTooltip(tooltip::add, 1, context.tickRate());
        } else {
            tooltip.add(Utils.modItemText("wand.description"));
        }
    }

    /**
     * Returns 0 for an empty wand, otherwise the color that PotionContents computes.
     */
    public static int getColor(ItemStack itemStack) {
        PotionContents potioncontents = itemStack.get(DataComponents.POTION_CONTENTS);
        if (potioncontents != null) {
            return potioncontents.getColor();
        } else {
            return 0;
        }
    }

    /**
     * Refuses null contents and never overwrites a wand that already holds some, returning false
     * in both cases.
     */
    public static boolean addPotion(ItemStack itemStack, PotionContents potion) {
        if (potion == null) {
            return false;
        }
        PotionContents itemPotion = getPotion(itemStack);
        if (itemPotion != null) { // no set
            return false;
        } else {
            setPotion(itemStack, potion);
            return true;
        }
    }

    @Nullable
    private static PotionContents getPotion(ItemStack itemStack) {
        return itemStack.get(DataComponents.POTION_CONTENTS);
    }

    /**
     * Passing null removes the component, which is how a wand is emptied; the same stack is
     * returned for chaining.
     */
    private static ItemStack setPotion(ItemStack itemStack, @Nullable PotionContents potionContents) {
        if (potionContents != null) {
            itemStack.set(DataComponents.POTION_CONTENTS, potionContents);
        } else {
            itemStack.remove(DataComponents.POTION_CONTENTS);
        }

        return itemStack;
    }

    @Nullable
    public static PotionContents cutPotion(ItemStack itemStack, Player player) {
        PotionContents potion = getPotion(itemStack);
        if (!player.getAbilities().instabuild) {
            setPotion(itemStack, null);
        }
        return potion;
    }

    /**
     * Absorbs only when a roll in [0, 1) does not exceed the chance, so a chance of 1 or more
     * always succeeds. An effect already in the wand is merged with MobEffectInstance.update;
     * otherwise the new effect is appended. The result is stored as custom effects with no base
     * potion, which drops the base in getChance to 1.
     */
    public boolean absorb(ItemStack stack, Level level, Player player, MobEffectInstance effectInstance) {
        PotionContents potion = getPotion(stack);
        if (potion == null) {
            return false;
        }
        double chance = getChance(player, potion);
        if (chance < level.random.nextDouble()) {
            return false;
        }
        List<MobEffectInstance> effects = getPotionEffects(potion);
        boolean updated = false;
        for (int i = 0; i < effects.size(); i++) {
            // A copy is updated and put back into the list, so the instance held by the old
            // contents is not changed.
            MobEffectInstance e = new MobEffectInstance(effects.get(i));
            if (e.getEffect().equals(effectInstance.getEffect())) {
                e.update(effectInstance);
                effects.set(i, e);
                updated = true;
                break;
            }
        }
        if (!updated) {
            effects.add(effectInstance); // add new potion effect
        }
        setPotion(stack, new PotionContents(Optional.empty(), Optional.empty(), effects));
        return true;
    }

    private static List<MobEffectInstance> getPotionEffects(PotionContents potion) {
        ArrayList<MobEffectInstance> result = new ArrayList<>();
        potion.getAllEffects().forEach(result::add);
        return result;
    }

    /**
     * The chance falls by a factor of 1.618 for each effect held: (base + luck) / 1.618^(effects +
     * 1), where base is 2 for the awkward potion and 1 otherwise. An awkward potion with no
     * effects gives 2 / 1.618 ≈ 1.24. One effect with no luck gives 1 / 2.618 ≈ 0.38, and two
     * effects give about 0.24.
     */
    private static double getChance(@Nullable Player player, PotionContents potionContents) {
        Integer base = potionContents.potion().map(p -> p.equals(Potions.AWKWARD) ? 2 : 1).orElse(1);
        float luck = player != null ? player.getLuck() : 0.0F;
        return (base + luck) / Math.pow(1.618, getPotionEffects(potionContents).size() + 1);
    }

    /**
     * Item model property: 1 when the wand holds contents, 0 when it is empty; level, entity and
     * seed play no part.
     */
    public static float getFullnessPropertyOverride(ItemStack itemStack, @Nullable ClientLevel level, @Nullable LivingEntity livingEntity, int seed) {
        PotionContents potion = getPotion(itemStack);
        return potion != null ? 1.0F : 0.0F;
    }

    /**
     * Builds a translation key for the potion with the "item.effect." prefix.
     */
    private static String getPotionNameKey(Holder<Potion> potion) {
        return Potion.getName(Optional.of(potion), "item.effect.");
    }

    @Override
    public void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output) {
        // Adds one empty wand, and only to the mod's own tab.
        if (tab == ModTabs.TAB) {
            output.accept(new ItemStack(this));
        }
    }
}
