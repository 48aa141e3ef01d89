/*
 * Server-side Forge event handlers for player XP gain, per-player tick work and newly added mob
 * effects. Positive XP gains are passed through the player's active vials, which can take part or
 * all of the amount. A weak, synchronized map holds one lazily created table per player; it is
 * backed by a tag in the player's persistent data and ticked each player tick once it exists.
 * Finite effects added to a player from another source can be taken by a wand, and the original
 * effect is then changed.
 */
package org.valsatec.minecraft.dt.registry;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent.PlayerTickEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.item.ItemTable;
import org.valsatec.minecraft.dt.item.ItemVial;
import org.valsatec.minecraft.dt.item.ItemWand;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModTags;
import org.valsatec.minecraft.dt.tileentity.TableDefault;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestFlame;
import org.valsatec.minecraft.dt.util.Utils;

public class ModEvents
{
	@SubscribeEvent
	public static void handleXpReceived(final PlayerXpEvent.XpChange event)
	{
		// Only positive gains on the server are handled. For example, 10 XP with a first vial that
		// takes 4 leaves 6 on the event for the next vial.
		if(event.getAmount() > 0 && event.getEntity() instanceof final ServerPlayer entity)
		{
			for(final ItemStack stack : Utils.getActiveSlots(entity, h -> h.is(ModTags.Items.vials)))
			{
				final int remaining = ItemVial.absorb(stack, entity, event.getAmount());
				event.setAmount(remaining);
				// Stops early so that later vials are not offered a zero amount.
				if(remaining == 0) break;
			}
		}
	}

	/**
	 * Weak keys let an entry go once its player object is no longer referenced elsewhere. The
	 * synchronized wrapper serializes get and put.
	 */
	private static final Map<Player, TableDefault> playerTables = Collections.synchronizedMap(new WeakHashMap<>());

	@SubscribeEvent
	public static void onPlayerTickEvent(final PlayerTickEvent.Post event)
	{
		if(event.getEntity() instanceof ServerPlayer entity)
		{
			// Passes false, so only tables that getPlayerTable(player, true) has already created
			// are ticked.
			final TableDefault instance = getPlayerTable(entity, false);
			if(instance != null)
				instance.tick();
		}
	}

	@Nullable
	public static TableDefault getPlayerTable(final ServerPlayer player, final boolean create)
	{
		TableDefault ret = playerTables.get(player);
		if(ret == null && create)
		{
			// getCompound gives a fresh tag when the key is absent. Storing that tag back makes
			// the one instance handed to the table's reader and writer the one saved with the
			// player.
			CompoundTag savedesu = player.getPersistentData().getCompound("dt:dt_e");
			if(savedesu.isEmpty())
				player.getPersistentData().put("dt:dt_e", savedesu);
			ret = ItemTable.createTable(TileEntityDTWorkChestFlame.getTableMode(), player, tagConsumer -> {
				System.out.println("read");
				tagConsumer.accept(savedesu);
			}, tagConsumer -> {
				System.out.println("write");
				tagConsumer.accept(savedesu);
			});
			playerTables.put(player, ret);
		}
		return ret;
	}

	@SubscribeEvent
	public static void onMobEffectEventAdded(final MobEffectEvent.Added event)
	{
		final LivingEntity entity = event.getEntity();
		final Level level = entity.level();
		if(level.isClientSide())
			return;
		final MobEffectInstance effectInstance = event.getEffectInstance();
		// Effects with infinite duration, and effects on non-players, are left untouched.
		if(effectInstance == null || effectInstance.isInfiniteDuration())
			return;
		if(!(entity instanceof final Player player))
			return;
		// A sourceless effect is skipped when the call stack shows it came from finishing an item
		// use or from an effect tick. An effect whose source is the player itself is skipped too.
		if(event.getEffectSource() == null)
		{
			if(produced(effectInstance))
				return;
		}
		else if(player == event.getEffectSource())
			return;
		// Each wand gets a copy, so its absorb call cannot change the effect being added. The
		// first wand that accepts it ends the loop.
		final MobEffectInstance clonedEffectInstance = Utils.cloneEffectInstance(effectInstance);
		boolean absorbed = false;
		for(final ItemStack instance : Utils.getActiveSlots(player, h -> h.value() == ModItems.WAND.get()))
		{
			if(instance.getItem() instanceof final ItemWand itemWand && itemWand.absorb(instance, level, player, clonedEffectInstance))
			{
				absorbed = true;
				break;
			}
		}
		if(absorbed)
		{
			// Merges in a zero-duration instance one amplifier higher. The debug line is logged
			// only if the merged duration is 0.
			effectInstance.update(new MobEffectInstance(
				effectInstance.getEffect(),
				0,
				effectInstance.getAmplifier() + 1
			));
			if(effectInstance.getDuration() == 0)
				ModDT.LOGGER.debug("Effect absorbed: {}", effectInstance.getEffect());
		}
	}

	// Checks the call stack for effects coming from consumed items or from ticking effects
	private static boolean produced(final MobEffectInstance effectInstance)
	{
		return matches((c,m) -> (c.equals("net.minecraft.world.entity.LivingEntity") && m.equals("completeUsingItem")) ||
			(c.equals("net.minecraft.world.effect.MobEffectInstance") && m.equals("tickServer")));
	}

	private static boolean matches(final BiPredicate<String, String> matcher)
	{
		// Walks every frame of the current thread and returns true at the first class and method
		// name pair the matcher accepts.
		final StackTraceElement[] st = Thread.currentThread().getStackTrace();
		for(final StackTraceElement element : st)
			if(matcher.test(element.getClassName(), element.getMethodName()))
				return true;
		return false;
	}
}
