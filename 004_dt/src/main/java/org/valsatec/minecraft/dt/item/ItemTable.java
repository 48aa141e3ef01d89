/*
 * Item form of the table block that runs the table's menu straight from the player's inventory,
 * keeping the table's contents in the stack's tag. Using it in the main hand, or right-clicking
 * another item onto it in the inventory, builds a table through createTable, which loads the tag
 * and refreshes recipes. On the server, activate then marks the stack with a random id, opens the
 * ContainerTable menu and registers a disarm callback that hands back the input item. The
 * right-click path only saves the table with an "opening" flag, and inventoryTick sees that flag
 * on a later server tick and does the activation. newTable binds the table's side effects (XP,
 * spawned entities, items, sounds) to one server player and writes the table back into the stack
 * at its slot.
 */
package org.valsatec.minecraft.dt.item;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.valsatec.minecraft.dt.gui.ContainerTable;
import org.valsatec.minecraft.dt.registry.ModItems;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.tileentity.Table;
import org.valsatec.minecraft.dt.tileentity.TableBase;
import org.valsatec.minecraft.dt.tileentity.TableDefault;
import org.valsatec.minecraft.dt.util.Utils;

public class ItemTable extends ItemBlockDT
{
	/**
	 * Mode this item builds; createTable reads it from the stack's item rather than from the
	 * instance it runs on, so the item in the stack decides the mode.
	 */
	private final Table.Mode mode;
	/**
	 * Counter kept on the item instance, so every stack of this item shares it; it supplies the
	 * state id for slot-sync packets, in the range given by incrementStateId.
	 */
	private int stateId = 0;
	
	public ItemTable(final Block block, final Table.Mode mode)
	{
		super(block);
		this.mode = mode;
	}
	
	@Override
	public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand handIn)
	{
		// Only the main hand builds a table; off-hand use and non-table stacks fall through to the
		// block item's normal use.
		if(handIn == InteractionHand.MAIN_HAND)
		{
			final ItemStack stack = player.getMainHandItem();
			final TableBase table = createTable(player, stack, player.getInventory().selected, this::incrementStateId);
			
			// On the client createTable returns a plain TableBase, so the use succeeds without
			// opening anything; on the server the player always gets a TableDefault from newTable,
			// which is why the cast holds.
			if(table != null)
			{
				if(player instanceof final ServerPlayer serverPlayer)
					activate(serverPlayer, (TableDefault)table, stack, player.getInventory().selected, this::incrementStateId);
				return InteractionResultHolder.success(stack);
			}
		}
		
		return super.use(level, player, handIn);
	}
	
	@Override
	public boolean overrideOtherStackedOnMe(final ItemStack thisStack, final ItemStack itemInput, final Slot slot, final ClickAction clickAction, final Player player, final SlotAccess slotAccess)
	{
		// Reacts only to a right-click that drops the cursor item onto this stack inside the
		// player's own inventory; returning true keeps vanilla from swapping or merging the two
		// stacks.
		if(clickAction == ClickAction.SECONDARY && slot.container == player.getInventory())
		{
			// Update content
			if(player.containerMenu instanceof final ContainerTable containerTable && containerTable.isDerivedFrom(thisStack))
			{
				final Utils.Content content = containerTable.getTable().getInventoryI();
				Utils.insert(content, itemInput, 0, 1);
				
				slotAccess.set(itemInput);
				return true;
			}
			
			// Activate table
			final TableBase table = createTable(player, thisStack, slot.getSlotIndex(), this::incrementStateId);
			if(table == null) return false;
			
			// Insert item
			final Utils.Content content = table.getInventoryI();
			Utils.insert(content, itemInput, 0, 1);
			slotAccess.set(itemInput);
			
			if(table instanceof final TableDefault tableDefault)
				Utils.setTag(thisStack, compoundTag -> {
					
					tableDefault.save(compoundTag, player.registryAccess());
					compoundTag.putBoolean("opening", true);
				});
			
			// Cancel
			return true;
		}
		
		return false;
	}
	
	@Override
	public void inventoryTick(final ItemStack itemStack, final Level level, final Entity entity, final int slotId, final boolean selected)
	{
		super.inventoryTick(itemStack, level, entity, slotId, selected);
		
		// A stack with no tag cannot carry the "opening" flag, so it is skipped early.
		if(!Utils.hasTag(itemStack))
			return;
		
		if(entity instanceof final ServerPlayer player)
		{
			if(player.containerMenu instanceof final ContainerTable table)
			{
			}
			
			// Activate table
			final boolean opening = Utils.hasTag(itemStack, "opening");
			if(opening)
			{
				// The flag is removed before activating, so one right-click insert opens the menu
				// once.
				Utils.setTag(itemStack, compoundTag -> compoundTag.remove("opening"));
				
				final TableBase table = createTable(player, itemStack, slotId, this::incrementStateId);
				if(table != null)
					activate(player, (TableDefault)table, itemStack, slotId, this::incrementStateId);
			}
		}
	}
	
	private static TableBase createTable(final Player player, final ItemStack itemStack, final int slotId, final IntSupplier stateIdSupplier)
	{
		// Stacks of any other item give null, which callers treat as no table.
		if(itemStack.getItem() instanceof final ItemTable itemTable)
		{
			final Table.Mode mode = itemTable.mode;
			// Client players get a bare TableBase with no saved state; only server players get a
			// player-bound TableDefault, so the ServerPlayer cast below holds.
			final TableBase table = player instanceof final ServerPlayer serverPlayer
					? newTable(mode, serverPlayer, slotId)
					: new TableBase(mode);
			
			// Load from NBT
			if(table instanceof TableDefault tableDefault)
			{
				// Loading comes before the recipe refresh and tick so the recipe is matched
				// against the restored grid, not an empty one.
				Utils.forTag(itemStack, compoundTag -> tableDefault.load(compoundTag, player.registryAccess()));
				tableDefault.updateRecipeFromPlayerRecipeBook((ServerPlayer)player);
				tableDefault.requestUpdateRecipe();
				tableDefault.tick();
			}
			
			return table;
		}
		
		return null;
	}
	
	/**
	 * A table that belongs to the player and keeps its state outside any item: the reader hands it
	 * the saved tag once, and the writer takes its state each time the table is disarmed.
	 */
	public static TableDefault createTable(final Table.Mode mode, final ServerPlayer player, final Consumer<Consumer<CompoundTag>> reader, final Consumer<Consumer<CompoundTag>> writer)
	{
		// Slot -1 marks a table not tied to any inventory slot.
		final TableDefault table = newTable(mode, player, -1);
		// reader runs once here to load the saved tag, while writer is registered to run on every
		// disarm.
		reader.accept(compoundTag -> table.load(compoundTag, player.registryAccess()));
		table.addOnDisarm(p -> writer.accept(compoundTag -> table.save(compoundTag, player.registryAccess())));
		table.updateRecipeFromPlayerRecipeBook(player);
		table.requestUpdateRecipe();
		return table;
	}
	
	private static TableDefault newTable(final Table.Mode mode, final ServerPlayer serverPlayer, final int slotId)
	{
		return new TableDefault(mode)
					{
						@Override
						public ItemStack getDiskStack()
						{
							// Modes without W slots return a new disk stack on each call.
							if(!this.mode.hasWSlots()) return new ItemStack(ItemDisk.DISK);
							return super.getDiskStack();
						}
						
						@Override
						protected void spawnXp(int xp)
						{
							if(xp > 0)
							{
								final ItemStack itemStack = getDiskStack();
								// Up to 7 XP first goes to repairing the disk; if the disk takes
								// fewer than planned, the difference is taken off xp.
								final int planning = Math.min(xp, 7);
								final int consumed = Utils.tryRepairItem(itemStack, planning, serverPlayer.serverLevel());
								if(consumed < planning) xp -= planning - consumed;
							}
							
							if(xp > 0)
								ExperienceOrb.award(serverPlayer.serverLevel(), serverPlayer.position().relative(serverPlayer.getDirection(), 1).add(0, 1, 0), xp / 100);
						}
						
						@Override
						protected void spawnEntity(final List<Tag> tagList)
						{
							// Each loaded entity goes through spawnEntity(Entity), so it lands in
							// front of the player.
							EntityType.loadEntitiesRecursive(tagList, serverPlayer.serverLevel()).forEach(this::spawnEntity);
						}
						
						@Override
						protected void spawnEntity(final EntityType<?> entityType)
						{
							final Entity entity = entityType.create(serverPlayer.serverLevel());
							if(entity != null) spawnEntity(entity);
						}
						
						@Override
						protected void spawnEntity(final Entity entity)
						{
							entity.setPos(serverPlayer.position().relative(serverPlayer.getDirection(), 1).add(0, 1, 0));
							serverPlayer.serverLevel().addFreshEntity(entity);
						}
						
						@Override
						protected void spawnItem(final ItemStack itemStack)
						{
							// Outputs go back into the player's inventory rather than into the
							// world.
							serverPlayer.getInventory().placeItemBackInInventory(itemStack);
						}
						
						@Override
						protected void playSound(final SoundEvent soundEvent, final SoundSource soundSource, final float volume, final float pitch)
						{
							serverPlayer.playNotifySound(soundEvent, soundSource, volume, pitch);
						}
						
						@Override
						protected ServerPlayer getPlayerIn()
						{
							return serverPlayer;
						}
						
						@Override
						protected Optional<ServerPlayer> getPlayer()
						{
							return Optional.ofNullable(getPlayerIn());
						}
						
						@Override
						public boolean canInteract(final Player player)
						{
							// Polled by the menu: each poll ticks the table and passes clean a
							// callback that saves the table into the stack found at slotId, then
							// always returns true.
							tick();
							clean(() -> {
								final ItemStack stack = player.getInventory().getItem(slotId);
								Utils.setTag(stack, compoundTag -> save(compoundTag, player.registryAccess()));
							});
							return true;
						}
					};
	}
	
	private int incrementStateId()
	{
		// Wraps within 0 to 32767: after 32767 the next call gives 32768 % 32768 = 0.
		stateId++;
		stateId %= 32768;
		return stateId;
	}
	
	public static InteractionResultHolder<ItemStack> activate(final ServerPlayer player, final TableDefault table, final ItemStack itemStack, final int slotId, final IntSupplier stateIdSupplier)
	{
		// Temp ID
		final int tid = player.serverLevel().random.nextIntBetweenInclusive(0x3fffffff, Integer.MAX_VALUE);
		Utils.setTag(itemStack, compoundTag -> compoundTag.putInt("tid", tid));
		// Container id -2 makes the client write the stack straight into the player's inventory
		// slot, so it sees the new tag at once.
		player.connection.send(new ClientboundContainerSetSlotPacket(-2, stateIdSupplier.getAsInt(), slotId, itemStack));
		
		// Return the inserted item on disarm
		table.addOnDisarm(itab -> {
			
			// Checks slotId first, then every inventory slot; stacks without a tag default to
			// skip, and the first with a matching tid gets the table's input slot 0 back, loses
			// its "input" and "tid" tags and is resynced.
			for(final int slot : IntStream.concat(IntStream.of(slotId), IntStream.range(0, player.getInventory().getContainerSize())).toArray())
			{
				final ItemStack stack = player.getInventory().getItem(slot);
				final Boolean skip = Utils.getTag(stack, compoundTag -> compoundTag.getInt("tid") != tid, true);
				if(skip) continue;
				
				player.getInventory().placeItemBackInInventory(table.getInventoryI().removeItemNoUpdate(0));
				Utils.setTag(stack, compoundTag -> {
					
					compoundTag.remove("input");
					compoundTag.remove("tid");
				});
				player.connection.send(new ClientboundContainerSetSlotPacket(-2, stateIdSupplier.getAsInt(), slot, stack));
				break;
			}
		});
		
		// Opening table
		final MenuType<ContainerTable> menuType = itemStack.getItem() == ModItems.DT_A.get() ? ModMenus.DT_A_ITEM.get() : ModMenus.DT_ITEM.get();
		final MenuConstructor menuConstructor = (id, playerInventory, openPlayer) -> new ContainerTable(menuType, id, playerInventory, table, slotId);
		player.openMenu(new SimpleMenuProvider(menuConstructor, itemStack.getHoverName()), buf -> {
			
			// Mode and slot id go to the client as single bytes so it can build the same menu.
			buf.writeByte(table.getMode().getMode());
			buf.writeByte(slotId);
		});
		
		return InteractionResultHolder.consume(itemStack);
	}
}
