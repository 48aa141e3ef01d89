/*
 * Using the hourglass plays a totem sound and puts the item on a cooldown. On the server it also
 * gives the user the DOOMSDAY effect for DURATION ticks. A precomputed table marks perfect-square
 * tick counts, and pass() looks ticks up in that table.
 */
package org.valsatec.minecraft.adventurer.item;

import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.adventurer.registry.ModEffects;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ItemHourglass extends ItemBase {
    private static final int DURATION = 600;
    private static final int COOLDOWN = 600;


    public ItemHourglass(String name, String description, Item.Properties properties) {
        super(name, description, properties);
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.TOOT_HORN;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemstack = player.getItemInHand(usedHand);
        // Using starts immediately and returns CONSUME, so the sound and cooldown run on both
        // sides while the effect is added only on the server.
        player.startUsingItem(usedHand);
        level.playSound(player, player.getX(), player.getY(), player.getZ(), SoundEvents.TOTEM_USE, player.getSoundSource(), 1.0F, 1.0F);
        // The cooldown is keyed by the mod resource built from the item's name.
        player.getCooldowns().addCooldown(Utils.modResource(name), COOLDOWN);
        if (!level.isClientSide()) {
            player.addEffect(new MobEffectInstance(ModEffects.DOOMSDAY, DURATION));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void fillItemCategory(CreativeModeTab tab, CreativeModeTab.Output output, HolderLookup.Provider provider) {
        if (tab == ModTabs.TAB) {
            output.accept(new ItemStack(this));
        }
    }

    /**
     * Entry s - 1 is true for each perfect square s below DURATION: 1, 4, 9, up to 576, since 625
     * already reaches 600.
     */
    public static final boolean[] PASS_LINE = new boolean[DURATION];

    static {
        for (int i = 1; i < 100; i++) {
            int s = i * i;
            if (s >= DURATION) {
                break;
            }
            PASS_LINE[s - 1] = true;
        }
    }

    /**
     * True only for ticks 1 through DURATION / 3, which is 200, that are perfect squares: tick 49
     * passes, tick 50 does not, and tick 225 fails the range check despite being a square.
     */
    public static boolean pass(int tick) {
        if (tick > 0 && tick - 1 < DURATION / 3 && PASS_LINE[tick - 1]) {
            return true;
        }
        return false;
    }
}
