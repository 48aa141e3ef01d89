/*
 * XP vials in tiers, each stack storing a float charge in a "Charge" compound of its tag. charge
 * is the one routine that fills or drains a vial: it splits off the rest of a multi-item stack so
 * only one vial changes, and absorb, the Crystal Table transfer in useOn and the dispenser
 * behaviour all go through it. Capacity grows fivefold per tier via getChargeMax, while the
 * tooltip, the glint and the model fullness property compare the stored charge with that capacity.
 * Used on a block, a vial pours 7 XP into a Crystal Table or triggers a furnace's recipe XP award
 * for the player.
 */
package org.valsatec.minecraft.dt.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.valsatec.minecraft.dt.registry.ModEventsClient;
import org.valsatec.minecraft.dt.registry.ModTriggers;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTable;
import org.valsatec.minecraft.dt.util.Utils;

public class ItemVial extends Item implements ItemBase
{
	/**
	 * Tier number; it sets the stack size, capacity, name key and which crafting trigger fires.
	 */
	private final int id;
	
	public ItemVial(final int id)
	{
		// Higher tiers stack smaller: 64 >> id gives 64 for tier 0, 32 for tier 1, down to 2 for
		// tier 5.
		super(ItemBase.getBuilder().stacksTo(64 >> id));
		this.id = id;
	}
	
	@Override
	public void onCraftedBy(final ItemStack stack, final Level level, final Player player)
	{
		if(level.isClientSide) return;
		onCraftedBy(stack, (ServerPlayer)player);
	}
	
	public void onCraftedBy(final ItemStack stack, final ServerPlayer player)
	{
		ModTriggers.BUILD_VIAL.trigger(player);
		// Only tiers 0 to 5 have their own entry in BUILD_VIALS.
		if(id < 6) ModTriggers.BUILD_VIALS[id].trigger(player);
	}
	
	@Override
	public String getDescriptionId()
	{
		return "corail_dt.item.vial_" + id;
	}
	
	@Override
	public InteractionResult useOn(final UseOnContext context)
	{
		final InteractionResult parentResult = super.useOn(context);
		// A parent result that consumes the action takes precedence.
		if(parentResult.consumesAction()) return parentResult;
		
		final Level level = context.getLevel();
		if(!level.isClientSide && context.getHand() == InteractionHand.MAIN_HAND)
			return ItemVial.useOn(level, context.getClickedPos(), (ServerPlayer)context.getPlayer(), context.getItemInHand());
		return InteractionResult.PASS;
	}
	
	public static InteractionResult useOn(final Level level, final BlockPos blockPos, final ServerPlayer player, final ItemStack itemStack)
	{
		final BlockEntity blockEntity = level.getBlockEntity(blockPos);
		
		/* pour XP into the Crystal Table */
		if(blockEntity instanceof final TileEntityCrystalTable tileEntityCrystal)
		{
			// Drains one 7 XP orb's worth; a partial drain or a refused orb is refilled by the
			// rollback below, so the vial stays unchanged unless the table accepts the orb.
			float charge = charge(itemStack, player, 7F);
			if(charge == 7F)
			{
				final ExperienceOrb experienceOrb = new ExperienceOrb(EntityType.EXPERIENCE_ORB, level);
				experienceOrb.value = (int)charge;
				if(tileEntityCrystal.addEntity(experienceOrb)) return InteractionResult.CONSUME;
			}
			
			// rollback
			charge(itemStack, player, -charge);
		}
		
		/* Award XP Furnace, Smoker, Blast Furnace */
		if(player != null && blockEntity instanceof final AbstractFurnaceBlockEntity furnaceBlockEntity)
			furnaceBlockEntity.awardUsedRecipesAndPopExperience(player);
		
		return InteractionResult.PASS;
	}
	
	@Override
	public boolean isFoil(final ItemStack stack)
	{
		// Full vials glint.
		return getItemCharge(stack) >= getItemMaxCharge(stack);
	}
	
	public static TextColor C_TEXT = TextColor.fromRgb(0xA8A8A8);
	public static TextColor C_DATA = TextColor.fromRgb(0XA800);
	
	@Override
	public void appendHoverText(final ItemStack stack, final Item.TooltipContext tooltipContext, final List<Component> tooltip, final TooltipFlag flag)
	{
		final float charge = getItemCharge(stack);
		final int chargeMax = getChargeMax(id);
		
		final float chargeAmount = charge / (float)chargeMax;
		final String state;
		// Example: a tier 0 vial (max 35) holding 10 gives 10/35 ≈ 0.29, so state s2; only an
		// exactly empty vial gets s0, and a full one gets s5.
		if(chargeAmount == 0) state = "s0";
		else if(chargeAmount < 0.1) state = "s1";
		else if(chargeAmount < 0.5) state = "s2";
		else if(chargeAmount < 0.9) state = "s3";
		else if(chargeAmount < 1) state = "s4";
		else state = "s5";
		
		// Holding shift shows the exact charge and capacity instead of the bucket text.
		final MutableComponent textP4 = ModEventsClient.isShiftDown()
				? Component.translatable("corail_dt.item.data.sv", charge, chargeMax)
				: Component.translatable("corail_dt.item.data." + state);
		
		textP4.setStyle(Style.EMPTY.withColor(C_DATA));
		tooltip.add(textP4);
	}
	
	public static int getChargeMax(final int id)
	{
		int multiplier = 1;
		// each tier falls through, multiplying by 5 once per tier down to 0
		switch(id)
		{
			case 5:
				multiplier *= 5;
			case 4:
				multiplier *= 5;
			case 3:
				multiplier *= 5;
			case 2:
				multiplier *= 5;
			case 1:
				multiplier *= 5;
			case 0:
				multiplier *= 5;
				break;
			default:
				break;
		}
		
		// Tiers 0 to 5 give 7 * 5^(id+1), e.g. 35 for tier 0 and 875 for tier 2; any other id
		// keeps the multiplier at 1 and gives 7.
		return 7 * multiplier;
	}
	
	/**
	 * Fill a vial from the source
	 *
	 * @param itemStack vial stack
	 * @param player player credited with the fill
	 * @param source XP offered by the source
	 * @return XP that did not fit into the vial
	 */
	public static int absorb(final ItemStack itemStack, final ServerPlayer player, final int source)
	{
		// charge reports the unfitted part of a fill as a negative number, so it is negated; e.g.
		// a tier 0 vial at 30/35 offered 10 takes 5 and absorb returns 5, with fractions cut off
		// by the int cast.
		float result = -charge(itemStack, player, -source);
		return (int)result;
	}
	
	/**
	 * Change the charge of a vial; a negative diff fills it, a positive diff drains it
	 *
	 * @param itemStack vial
	 * @param player source
	 * @param diff charge difference
	 * @return when filling, the part of diff that did not fit; when draining, the amount drained
	 */
	public static float charge(final ItemStack itemStack, @Nullable final ServerPlayer player, final float diff)
	{
		// A zero diff changes nothing and returns 0.
		if(diff == 0) return diff;
		// without a player the rest of a split stack has nowhere to go, so leave it untouched
		if(player == null && itemStack.getCount() > 1) return diff < 0 ? diff : 0F;
		final float itemCharge = getItemCharge(itemStack);
		final float itemChargeMax = getItemMaxCharge(itemStack);
		float charge = itemCharge;
		float result;
		
		// charge filling
		if(diff < 0)
		{
			result = diff;
			if(itemCharge < itemChargeMax)
			{
				float consume = itemChargeMax - itemCharge;
				// The fill takes the smaller of free space and offered amount, and result ends as
				// minus the part left over.
				if(consume > -result) consume = -result;
				result += consume;
				if(player != null && consume > 0F)
					ModTriggers.FILL_VIAL.trigger(player);
				charge += consume;
				
				// check if max charge reached
				if(player != null)
				{
					final ItemVial item = (ItemVial)itemStack.getItem();
					// The tier 5 trigger fires only when this fill brings the vial exactly to
					// capacity.
					if(item.id == 5 && charge == itemChargeMax)
						ModTriggers.FILL_VIAL_5.trigger(player);
				}
			}
		}
		
		// charge emptying
		else
		{
			result = 0F;
			if(itemCharge > 0F)
			{
				// Draining takes at most the stored charge, so result is the amount actually
				// removed.
				final float consume = Math.min(charge, diff);
				result += consume;
				charge -= consume;
			}
		}
		
		// The stack is touched only when the charge really changed.
		if(charge != itemCharge)
		{
			ItemStack s = null;
			if(itemStack.getCount() > 1)
				s = itemStack.split(itemStack.getCount() - 1); // split off the untouched rest of the stack
			
			// After the split itemStack is a single vial and only it gets the new charge; with no
			// player the early return has already ensured a count of 1 here.
			setItemCharge(itemStack, charge);
			if(s != null && player != null)
				if(!player.addItem(s)) player.drop(s, false); // give the untouched rest back
		}
		
		return result;
	}
	
	private static float round(final float chargeValue)
	{
		// Rounds to two decimals, e.g. 3.14159 becomes 3.14; reads and writes both round, so
		// stored and compared values agree.
		return (float)Math.round(chargeValue * 100F) / 100F;
	}
	
	public static float getItemCharge(final ItemStack itemStack)
	{
		// Stacks with no tag read as 0.
		return Utils.getTag(itemStack, ItemVial::getItemCharge, 0F);
	}
	
	public static float getItemCharge(@Nullable final CompoundTag tag)
	{
		if(tag != null)
			return round(tag.getCompound("Charge").getFloat("Value"));
		return 0F;
	}
	
	public static void setItemCharge(final ItemStack itemStack, final float value)
	{
		if(itemStack.getItem() instanceof ItemVial)
			Utils.setTag(itemStack, tag -> setItemCharge(tag, value));
	}
	
	public static void setItemCharge(final CompoundTag tag, final float value)
	{
		// A zero or negative charge removes the compound entirely, so an empty vial carries no
		// charge data; Stamp records the write time in milliseconds.
		if(value > 0F)
		{
			final CompoundTag charge = new CompoundTag();
			charge.putFloat("Value", round(value));
			charge.putLong("Stamp", System.currentTimeMillis());
			tag.put("Charge", charge);
		}
		else
			tag.remove("Charge");
	}
	
	public static float getItemMaxCharge(final ItemStack itemStack)
	{
		if(itemStack.getItem() instanceof ItemVial)
		{
			final ItemVial itemCrystal = (ItemVial)itemStack.getItem();
			return ItemVial.getChargeMax(itemCrystal.id);
		}
		// Non-vials report a capacity of 0.
		return 0F;
	}
	
	public static float getFullnessPropertyOverride(final ItemStack itemStack, @Nullable final ClientLevel level, @Nullable final LivingEntity livingEntity, final int seed)
	{
		final float chargeMax = getItemMaxCharge(itemStack);
		// The model counts as full at about a tenth of capacity; dividing by max + 1 avoids
		// dividing by zero for a non-vial, e.g. tier 0 needs 3.6 of 35 since 3.6/36 = 0.1.
		return getItemCharge(itemStack) / (chargeMax + 1F) < 0.1 ? 0F : 1F;
	}
	
	public static ItemStack dispenseItemBehavior(final BlockSource blockSource, final ItemStack itemStack)
	{
		return dispenseItemBehavior(blockSource, itemStack, blockSource.state().getValue(DispenserBlock.FACING));
	}
	
	public static ItemStack dispenseItemBehavior(final BlockSource blockSource, final ItemStack itemStack, final Direction d)
	{
		final ServerLevel level = blockSource.level();
		// A vial that fed a Crystal Table in front of the dispenser is returned as is.
		if(useOn(level, blockSource.pos().relative(d), null, itemStack) == InteractionResult.CONSUME) return itemStack;
		
		// Otherwise 7, 14, 21 or 28 XP is drained at random; for a stack of several vials with no
		// player, charge drains nothing and the dispenser does nothing.
		int charged = (int)charge(itemStack, null, (1 + level.random.nextInt(4)) * 7);
		if(charged == 0) return itemStack;
		while(charged > 0)
		{
			// getExperienceValue picks the largest orb size that fits the remaining total, so 28
			// becomes orbs of 17, 7, 3 and 1.
			final int experience = ExperienceOrb.getExperienceValue(charged);
			charged -= experience;
			final BlockPos blockPos = blockSource.pos();
			// Each orb appears one block out from the facing side, at the centre of that face: 1.5
			// or -0.5 along the facing axis and 0.5 on the others, e.g. facing east gives x + 1.5,
			// y + 0.5, z + 0.5.
			ExperienceOrb.award(level, new Vec3(blockPos.getX() + (d.getAxis() == Direction.Axis.X ? (d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.5D : -0.5D) : 0.5D), blockPos.getY() + (d.getAxis() == Direction.Axis.Y ? (d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.5D : -0.5D) : 0.5D), blockPos.getZ() + (d.getAxis() == Direction.Axis.Z ? (d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.5D : -0.5D) : 0.5D)), experience);
		}
		
		return itemStack;
	}
}
