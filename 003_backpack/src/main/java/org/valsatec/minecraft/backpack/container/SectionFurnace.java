/*
 * Runs a furnace inside one backpack section. addSlots registers input, fuel, output and tool
 * slots at offsets from (xi, yi), exposes the Data counters to the client through ScreenData and,
 * on the server only, adds a tick listener. Each listener call runs the smelting step one or more
 * times, depending on the tool and its Efficiency level, then lets certain tools move items
 * between the slots and the player's inventory every 20 game ticks, each successful move costing
 * the tool one durability. Data holds the burn and cook counters and the per-recipe counts shared
 * by the slots, the smelting step and NBT save/load; taking output awards those recipes and their
 * experience and then clears the counts.
 */
package org.valsatec.minecraft.backpack.container;

import com.google.common.collect.Lists;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Reference2IntMap;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.valsatec.minecraft.backpack.gui.Point;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.util.InventoryUtils;
import org.valsatec.minecraft.backpack.util.Utils;

@SuppressWarnings("all")
public class SectionFurnace {

	/**
	 * Only regular smelting recipes are matched, through the cached check that each Data instance
	 * builds from this type.
	 */
	private static final RecipeType<SmeltingRecipe> recipeType = RecipeType.SMELTING;

	/**
	 * The first Point argument is the slot index in the section content; the other two are pixel
	 * offsets inside the section, forming a 2x2 grid with a 36-pixel spacing.
	 */
	static final Point ITEM_SLOT = Point.of(0, 0, 0);
	static final Point FUEL_SLOT = Point.of(1, 0, 36);
	static final Point FLOW_SLOT = Point.of(2, 36, 0);
	static final Point TOOL_SLOT = Point.of(3, 36, 36);

	/**
	 * Returns 4, the number of slots added. Container slot order is item, fuel, output, tool,
	 * because the tool slot is built first but added last. Each slot is shifted one pixel right
	 * and down from its grid point.
	 */
	public static int addSlots(BackpackContainer container, Player player, BackpackInventory.BackpackContent content, Data data, Consumer<SectionData> dataConsumer, int xi, int yi, BooleanSupplier actives) {

		// Looked up once per call; lookupOrThrow and getOrThrow throw if the registry lacks the
		// Efficiency enchantment.
		final var enchantmentEfficiency = player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY);

		// Registering the screen data as data slots lets the four counters in Data reach the
		// client screen.
		final var sectionData = createScreenData(content.getId(), data);
		dataConsumer.accept(sectionData);
		container.addDataSlots(sectionData);

		// Built before the other slots because the output slot's experience callback and the tick
		// listener both read its item.
		final var slotTool = new BackpackSlot(content, TOOL_SLOT.getIndex(), TOOL_SLOT.getX() + xi + 1, TOOL_SLOT.getY() + yi + 1).setActive(actives);

		final var slotItem = container.addSlot(new BackpackSlot(content, ITEM_SLOT.getIndex(), ITEM_SLOT.getX() + xi + 1, ITEM_SLOT.getY() + yi + 1) {
			@Override
			public void set(ItemStack stack) {
				// The flag is true only when the new stack is non-empty and matches the old one's
				// item and components, as when topping up ore. Otherwise, on the server, progress
				// resets and the total is recomputed; swapping iron ore for sand sets cookTime to
				// 0 and cookTimeTotal to the sand recipe's time.
				final var itemStack = super.getItem();
				final var flag = !stack.isEmpty() && ItemStack.isSameItemSameComponents(itemStack, stack);
				super.set(stack);
				if(!flag && (player.level() instanceof ServerLevel serverlevel)) {
					data.cookTimeTotal = getTotalCookTime(serverlevel, container, data);
					data.cookTime = 0;
					setChanged();
				}
			}
		}.setActive(actives));
		final var slotFuel = container.addSlot(new BackpackSlot(content, FUEL_SLOT.getIndex(), FUEL_SLOT.getX() + xi + 1, FUEL_SLOT.getY() + yi + 1) {
			@Override
			public int getMaxStackSize(ItemStack itemStack) {
				// A bucket is capped at one so that burn can turn it into a single water bucket
				// when a wet sponge is smelted.
				return itemStack.is(Items.BUCKET) ? 1 : super.getMaxStackSize(itemStack);
			}
		}.setActive(actives));
		// At the content level, only stacks that carry the cooking fuel component can be placed
		// here.
		content.setCanPlaceItem(FUEL_SLOT.getIndex(), stack -> stack.has(DataComponents.COOKING_FUEL));

		final var slotFlow = container.addSlot(new BackpackSlot(content, FLOW_SLOT.getIndex(), FLOW_SLOT.getX() + xi + 1, FLOW_SLOT.getY() + yi + 1) {

			// Counts items taken since the last checkTakeAchievements call; that call passes the
			// count on and resets it to 0.
			private int removeCount;

			@Override
			public boolean mayPlace(ItemStack itemStack) {
				return false;
			}

			@Override
			public ItemStack remove(int amount) {
				if(hasItem()) {
					// Counted before super.remove, capped at the stack size; removing 64 from a
					// stack of 10 adds 10.
					removeCount += Math.min(amount, getItem().getCount());
				}

				return super.remove(amount);
			}

			@Override
			public void onTake(Player player, ItemStack itemStack) {
				checkTakeAchievements(itemStack);
				super.onTake(player, itemStack);
			}

			protected void onQuickCraft(ItemStack stack, int amount) {
				removeCount += amount;
				checkTakeAchievements(stack);
			}

			// Recipe experience goes first through Utils.tryRepairItem on the tool slot's item,
			// and only the value it returns can become orbs. The smelted event is fired only when
			// a nonzero count was taken.
			protected void checkTakeAchievements(ItemStack stack) {
				stack.onCraftedBy(player, removeCount);
				if(player instanceof ServerPlayer) {
					final var server = ((ServerPlayer) player);
					awardUsedRecipesAndPopExperience(server, data.recipesUsed, (integer) -> {
						return Utils.tryRepairItem(slotTool.getItem(), integer, server.level());
					});
				}

				if(removeCount != 0) {
					EventHooks.firePlayerSmeltedEvent(player, stack, removeCount);
				}

				removeCount = 0;
			}
		}.setActive(actives));
		// The content-level rule matches the slot's mayPlace, so nothing can be inserted into the
		// output by either path.
		content.setCanPlaceItem(FLOW_SLOT.getIndex(), i -> false);

		container.addSlot(slotTool);
		// Only the three listed tool items fit the tool slot.
		content.setCanPlaceItem(TOOL_SLOT.getIndex(), i -> i.is(ModItems.TOOL_F_C.get()) || i.is(ModItems.TOOL_F_D.get()) || i.is(ModItems.TOOL_F_M.get()));

		if(player instanceof ServerPlayer server) {
			// i is the number of smelting steps per listener call. With TOOL_F_C or TOOL_F_M it
			// becomes 2 plus the Efficiency level, so level III gives 5 steps. Those two tools
			// also lose one durability each time the game time is a multiple of 20 while the
			// furnace is lit.
			container.addTickListener(() -> {
				final var stack = slotTool.getItem();
				int i = 1;
				if(stack.is(ModItems.TOOL_F_C.get()) || stack.is(ModItems.TOOL_F_M.get())) {
					i += 1 + stack.getEnchantments().getLevel(enchantmentEfficiency);
					if(player.level().getGameTime() % 20 == 0 && data.isLit()) {
						chargeTool(slotTool, server);
					}
				}
				for(int n = 0; n < i; n++) {
					tick(container, server, content, data);
				}

				// Runs after the smelting steps, so it sees the slot contents they produced.
				tickTool(container, server, slotItem, slotFuel, slotFlow, slotTool);
			});
		}

		return 4;
	}

	/**
	 * Acts only when game time plus one is a multiple of 20, one tick before the charge in the
	 * listener. It has three phases: refilling input, refilling fuel and moving output out. Each
	 * phase re-checks for TOOL_F_D or TOOL_F_M, because chargeTool in an earlier phase may have
	 * broken the tool.
	 */
	private static void tickTool(BackpackContainer container, ServerPlayer player, Slot slotItem, Slot slotFuel, Slot slotFlow, Slot slotTool) {

		final var level = player.level();
		if((level.getGameTime() + 1) % 20 == 0) {
			if(slotTool.getItem().is(ModItems.TOOL_F_D.get()) || slotTool.getItem().is(ModItems.TOOL_F_M.get())) {
				final var stack = slotItem.getItem();
				if(slotItem.hasItem() && stack.getCount() < slotItem.getMaxStackSize(stack)) {
					// i starts as a request of 1 against the pi range, and a positive return is
					// passed on to the tm range. Any final value other than 1 costs the tool one
					// durability.
					int i = InventoryUtils.doSupply(container.slots, slotItem, container.piStart, container.piStart + container.piLimit, true, 1);
					if(i > 0) {
						i = InventoryUtils.doSupply(container.slots, slotItem, container.tmStart, container.tmStart + container.tmLimit, true, i);
					}
					if(i != 1) {
						chargeTool(slotTool, player);
					}
				}
			}
			if(slotTool.getItem().is(ModItems.TOOL_F_D.get()) || slotTool.getItem().is(ModItems.TOOL_F_M.get())) {
				final var stack = slotFuel.getItem();
				if(slotFuel.hasItem()) {
					// While the fuel stack is below its maximum it draws from the pi and then the
					// tm range; once it is full, the pl and pr ranges are used instead.
					if(stack.getCount() < slotFuel.getMaxStackSize(stack)) {
						int i = getCharge();
						if(i > 0) {
							i = InventoryUtils.doSupply(container.slots, slotFuel, container.piStart, container.piStart + container.piLimit, true, i);
						}
						if(i > 0) {
							i = InventoryUtils.doSupply(container.slots, slotFuel, container.tmStart, container.tmStart + container.tmLimit, true, i);
						}
						// Durability is charged when the remaining request fell below getCharge(),
						// which is 1.
						if(i < getCharge()) {
							chargeTool(slotTool, player);
						}
					} else {
						int i = getCharge();
						if(i > 0) {
							i = InventoryUtils.doSupply(container.slots, slotFuel, container.plStart, container.plStart + container.plLimit, true, i);
						}
						if(i > 0) {
							i = InventoryUtils.doSupply(container.slots, slotFuel, container.prStart, container.prStart + container.prLimit, true, i);
						}
						if(i < getCharge()) {
							chargeTool(slotTool, player);
						}
					}
				}
			}
			if(slotTool.getItem().is(ModItems.TOOL_F_D.get()) || slotTool.getItem().is(ModItems.TOOL_F_M.get())) {
				final var stack = slotFlow.getItem();
				// The output is first offered through doUpdate on the pi range, then the tm range.
				// Any remainder goes through doInsert, starting at the index of a similar stack
				// and running to the range end, then from the range start up to that index. The
				// tool is charged if anything was placed, meaning i fell below m.
				if(slotFlow.hasItem() && stack.getCount() > 0) {
					final int m = 1;
					int i = m;
					i = InventoryUtils.doUpdate(container.slots, slotFlow, container.piStart, container.piStart + container.piLimit, false, i);
					if(i > 0) {
						i = InventoryUtils.doUpdate(container.slots, slotFlow, container.tmStart, container.tmStart + container.tmLimit, true, i);
					}
					if(i > 0) {
						final int similar = InventoryUtils.getSimilarItemIndex(stack, container.slots, container.piStart, container.piStart + container.piLimit);
						if(similar > 0) {
							i = InventoryUtils.doInsert(container.slots, slotFlow, similar, container.piStart + container.piLimit, false, i);
							if(i > 0) {
								i = InventoryUtils.doInsert(container.slots, slotFlow, container.piStart, similar, true, i);
							}
						}
					}
					if(i > 0) {
						final int similar = InventoryUtils.getSimilarItemIndex(stack, container.slots, container.tmStart, container.tmStart + container.tmLimit);
						if(similar > 0) {
							i = InventoryUtils.doInsert(container.slots, slotFlow, similar, container.tmStart + container.tmLimit, false, i);
							if(i > 0) {
								i = InventoryUtils.doInsert(container.slots, slotFlow, container.tmStart, similar, true, i);
							}
						}
					}
					if(i < m) {
						chargeTool(slotTool, player);
					}
				}
			}
		}
	}

	/**
	 * A fixed amount, 1, used as both the fuel request size and the charge threshold.
	 */
	private static int getCharge() {
		return 1;
	}

	/**
	 * Deals one damage point. If the tool breaks, the callback empties the slot and plays the
	 * break sound, with a pitch between 0.8 and 1.8. setChanged then marks the slot change.
	 */
	private static void chargeTool(Slot slotTool, ServerPlayer player) {
		slotTool.getItem().hurtAndBreak(1, player.level(), player, i -> {
			slotTool.set(ItemStack.EMPTY);
			if(player.isLocalPlayer()) {
				player.playSound(SoundEvents.ITEM_BREAK.value(), 0.8F, 0.8F + player.level().getRandom().nextFloat());
			}
		});
		slotTool.setChanged();
	}

	/**
	 * Clearing the counts after awarding means each smelt is rewarded once; a later take starts
	 * from zero.
	 */
	public static void awardUsedRecipesAndPopExperience(ServerPlayer player, Reference2IntOpenHashMap<ResourceKey<Recipe<?>>> recipesUsed, UnaryOperator<Integer> popExperience) {
		final List<RecipeHolder<?>> list = getRecipesToAwardAndPopExperience(player.level(), player.position(), recipesUsed, popExperience);
		player.awardRecipes(list);

		recipesUsed.clear();
	}

	/**
	 * Keys that no longer resolve to a recipe are skipped, so they give neither a recipe award nor
	 * experience. Every resolved recipe is cast to AbstractCookingRecipe to read its experience
	 * value.
	 */
	public static List<RecipeHolder<?>> getRecipesToAwardAndPopExperience(ServerLevel level, Vec3 popVec, Reference2IntOpenHashMap<ResourceKey<Recipe<?>>> recipesUsed, UnaryOperator<Integer> popExperience) {
		final List<RecipeHolder<?>> list = Lists.newArrayList();
		for(Reference2IntMap.Entry<ResourceKey<Recipe<?>>> entry : recipesUsed.reference2IntEntrySet()) {
			level.recipeAccess().byKey(entry.getKey()).ifPresent((recipeHolder) -> {
				list.add(recipeHolder);
				createExperience(level, popVec, entry.getIntValue(), ((AbstractCookingRecipe) recipeHolder.value()).experience(), popExperience);
			});
		}

		return list;
	}

	/**
	 * count times value is split into whole and fractional parts, and the fraction is the chance
	 * of one extra point. With 3 uses at 0.35, the product is 1.05, giving 1 point plus a 5%
	 * chance of 2. popExperience may lower that number, and orbs spawn only if a positive amount
	 * remains.
	 */
	private static void createExperience(ServerLevel level, Vec3 popVec, int count, float value, UnaryOperator<Integer> popExperience) {
		int i = Mth.floor((float) count * value);
		float f = Mth.frac((float) count * value);
		if(f != 0.0F && Math.random() < (double) f) {
			++i;
		}

		if(i > 0) {
			i = popExperience.apply(i);
		}

		if(i > 0) {
			ExperienceOrb.award(level, popVec, i);
		}

	}

	/**
	 * One smelting step, run once or more per listener call. burnTime is decremented before the
	 * checks, and lit holds the state at entry so that a change between lit and unlit can mark the
	 * content as changed.
	 */
	private static void tick(BackpackContainer container, ServerPlayer player, BackpackInventory.BackpackContent content, Data data) {
		final var level = player.level();
		final var lit = data.isLit();
		boolean changed = false;
		if(data.isLit()) {
			--data.burnTime;
		}

		ItemStack fuelStack = content.getItem(FUEL_SLOT.getIndex());
		ItemStack inputStack = content.getItem(ITEM_SLOT.getIndex());
		boolean hasInput = !inputStack.isEmpty();
		boolean hasFuel = !fuelStack.isEmpty();
		// Nothing is looked up unless the furnace is still burning or has both fuel and input.
		if(data.isLit() || hasFuel && hasInput) {
			SingleRecipeInput recipeInput = new SingleRecipeInput(inputStack);
			RecipeHolder<? extends AbstractCookingRecipe> recipeHolder;
			if(hasInput) {
				recipeHolder = data.quickCheck.getRecipeFor(recipeInput, level).orElse(null);
			} else {
				recipeHolder = null;
			}

			final var maxStackSize = data.getMaxStackSize();
			// Ignition happens only while unlit and only when a recipe can run now. burnDuration
			// keeps the full fuel time next to the countdown, and the fuel is consumed only if
			// that time is positive.
			if(!data.isLit() && canBurn(level.registryAccess(), recipeHolder, recipeInput, content, maxStackSize)) {
				data.burnTime = getBurnDuration(level, fuelStack);
				data.burnSpeed = getSpeedMultiplier(level, fuelStack);
				data.burnDuration = data.burnTime;
				if(data.isLit()) {
					changed = true;
					// A fuel with a crafting remainder is replaced by that remainder, as a lava
					// bucket leaves a bucket; otherwise one item is removed.
					ItemStackTemplate itemstacktemplate = fuelStack.getCraftingRemainder();
					if(itemstacktemplate != null) {
						content.setItem(FUEL_SLOT.getIndex(), itemstacktemplate.create());
					} else if(hasFuel) {
						fuelStack.shrink(1);
					}

					// refill the fuel slot from the inventory when a supply tool is installed
					final var stackTool = content.getItem(TOOL_SLOT.getIndex());
					if(stackTool.is(ModItems.TOOL_F_D.get()) || stackTool.is(ModItems.TOOL_F_M.get())) {
						final var stackFuel = content.getItem(FUEL_SLOT.getIndex());
						int i = InventoryUtils.getSimilarItemIndex(fuelStack, container.slots, container.piStart, container.piStart + container.piLimit);
						if(i == -1) {
							i = InventoryUtils.getSimilarItemIndex(fuelStack, container.slots, container.tmStart, container.tmStart + container.tmLimit);
						}
						if(i != -1) {
							// stackFuel is passed to moveItemStackTo for the pi range and then the
							// tm range. Only if either call returns true is one item split from
							// slot i into the fuel slot, and an emptied source slot is set to
							// EMPTY.
							final var ok = InventoryUtils.moveItemStackTo(container.slots, stackFuel, container.piStart, container.piStart + container.piLimit, true, true, true)
									|| InventoryUtils.moveItemStackTo(container.slots, stackFuel, container.tmStart, container.tmStart + container.tmLimit, false, true, true);
							if(ok) {
								final var slotFuel = container.slots.get(i);
								final var stack = slotFuel.getItem();
								content.setItem(FUEL_SLOT.getIndex(), stack.split(1));
								if(stack.isEmpty()) {
									slotFuel.set(ItemStack.EMPTY);
								}
								slotFuel.setChanged();
							}
						}
					}
				}
			}

			// Progress advances only while lit and a recipe can run. When cookTime reaches
			// cookTimeTotal exactly, it resets, the total is recomputed for the next input, and
			// the recipe is recorded only if burn succeeded.
			if(data.isLit() && canBurn(level.registryAccess(), recipeHolder, recipeInput, content, maxStackSize)) {
				++data.cookTime;
				if(data.cookTime == data.cookTimeTotal) {
					data.cookTime = 0;
					data.cookTimeTotal = getTotalCookTime(level, content, data);
					if(burn(level.registryAccess(), recipeHolder, recipeInput, content, maxStackSize)) {
						data.setRecipeUsed(recipeHolder);
					}

					changed = true;
				}
			} else {
				// While lit but blocked, as with a full or mismatched output, progress drops to
				// zero at once.
				data.cookTime = 0;
			}
		} else if(!data.isLit() && data.cookTime > 0) {
			// With no fuel burning and no fuel-plus-input pair, progress decays by 2 per step down
			// to 0; for example 5 becomes 3, then 1, then 0.
			data.cookTime = Mth.clamp(data.cookTime - 2, 0, data.cookTimeTotal);
		}

		if(lit != data.isLit()) {
			changed = true;
		}

		if(changed) {
			content.setChanged();
		}
	}

	/**
	 * Requires an input and a recipe whose assembled result is non-empty. An empty output always
	 * accepts it. A different item or components block it. A matching stack must fit within both
	 * the 99 cap and the output's own maximum; otherwise the result's maximum stack size decides.
	 * For example, 63 plus 1 gives 64, which fits a 64-stack.
	 */
	private static boolean canBurn(RegistryAccess registryAccess, @Nullable RecipeHolder<? extends AbstractCookingRecipe> recipeHolder, SingleRecipeInput recipeInput, Container container, int maxStackSize) {
		if(!container.getItem(ITEM_SLOT.getIndex()).isEmpty() && recipeHolder != null) {
			ItemStack resultStack = recipeHolder.value().assemble(recipeInput);
			if(resultStack.isEmpty()) {
				return false;
			} else {
				ItemStack outputStack = container.getItem(FLOW_SLOT.getIndex());
				if(outputStack.isEmpty()) {
					return true;
				} else if(!ItemStack.isSameItemSameComponents(outputStack, resultStack)) {
					return false;
				} else if(outputStack.getCount() + resultStack.getCount() <= maxStackSize && outputStack.getCount() + resultStack.getCount() <= outputStack.getMaxStackSize()) {
					return true;
				} else {
					return outputStack.getCount() + resultStack.getCount() <= resultStack.getMaxStackSize();
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Re-checks canBurn, then copies the result into an empty output or grows a matching one. A
	 * wet sponge with a bucket in the fuel slot turns that bucket into a water bucket at index 1,
	 * the fuel index. One input item is consumed.
	 */
	private static boolean burn(RegistryAccess registryAccess, @Nullable RecipeHolder<? extends AbstractCookingRecipe> recipeHolder, SingleRecipeInput recipeInput, Container container, int maxStackSize) {
		if(recipeHolder != null && canBurn(registryAccess, recipeHolder, recipeInput, container, maxStackSize)) {
			ItemStack inputStack = container.getItem(ITEM_SLOT.getIndex());
			ItemStack resultStack = recipeHolder.value().assemble(recipeInput);
			ItemStack outputStack = container.getItem(FLOW_SLOT.getIndex());
			if(outputStack.isEmpty()) {
				container.setItem(FLOW_SLOT.getIndex(), resultStack.copy());
			} else if(ItemStack.isSameItemSameComponents(outputStack, resultStack)) {
				outputStack.grow(resultStack.getCount());
			}

			if(inputStack.is(Blocks.WET_SPONGE.asItem()) && !container.getItem(FUEL_SLOT.getIndex()).isEmpty() && container.getItem(FUEL_SLOT.getIndex()).is(Items.BUCKET)) {
				container.setItem(1, new ItemStack(Items.WATER_BUCKET));
			}

			inputStack.shrink(1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A single shared furnace entity at the origin, used only as the receiver of the two fuel
	 * lookups below.
	 */
	private static final FurnaceBlockEntity blockEntity = new FurnaceBlockEntity(BlockPos.ZERO, Blocks.FURNACE.defaultBlockState());
	/**
	 * Each reference is built once by Utils.method for the named AbstractFurnaceBlockEntity method
	 * and run against the shared entity, so fuel durations and speed follow that method's rules.
	 */
	private static final Utils.MR2<AbstractFurnaceBlockEntity, Integer, ServerLevel, ItemStack> getBurnDurationReference = Utils.method(AbstractFurnaceBlockEntity.class, "getBurnDuration", ServerLevel.class, ItemStack.class);
	private static final Utils.MR2<AbstractFurnaceBlockEntity, Float, ServerLevel, ItemStack> getSpeedMultiplierReference = Utils.method(AbstractFurnaceBlockEntity.class, "getSpeedMultiplier", ServerLevel.class, ItemStack.class);
	private static int getBurnDuration(ServerLevel level, ItemStack fuelItem) {
		return getBurnDurationReference.run(blockEntity, level, fuelItem);
	}
	private static float getSpeedMultiplier(ServerLevel level, ItemStack fuelItem) {
		return getSpeedMultiplierReference.run(blockEntity, level, fuelItem);
	}

	private static int getTotalCookTime(ServerLevel level, Container container, Data data) {
		SingleRecipeInput recipeInput = new SingleRecipeInput(container.getItem(ITEM_SLOT.getIndex()));
		// Falls back to 200 when the current input matches no smelting recipe, including when the
		// slot is empty.
		return data.quickCheck.getRecipeFor(recipeInput, level).map(recipeHolder -> ((AbstractCookingRecipe) recipeHolder.value()).cookingTime()).orElse(200);
	}

	private static ScreenData createScreenData(String id, Data data) {
		return new ScreenData(id, data);
	}

	/**
	 * Data: furnace
	 */
	public static class Data extends BackpackInventory.BackpackContentData {

		/**
		 * Stores the recipe-use counts under RecipesUsed as a map from recipe key to integer.
		 */
		static Codec<Map<ResourceKey<Recipe<?>>, Integer>> CODEC = Codec.unboundedMap(Recipe.KEY_CODEC, Codec.INT);

		/**
		 * The furnace is lit while burnTime is above 0. The four int counters are the ones
		 * ScreenData syncs; burnSpeed is only saved and loaded.
		 */
		int burnTime;
		float burnSpeed;
		int burnDuration;
		int cookTime;
		int cookTimeTotal;

		/**
		 * Incremented by setRecipeUsed after each finished smelt and emptied when output is taken.
		 */
		final Reference2IntOpenHashMap<ResourceKey<Recipe<?>>> recipesUsed = new Reference2IntOpenHashMap<>();

		public Data(String id) {
			super(id);
		}

		@Override
		protected CompoundTag getData() {
			final var tag = new CompoundTag();
			tag.putInt("BurnTime", burnTime);
			tag.putFloat("BurnSpeed", burnSpeed);
			tag.putInt("BurnDuration", burnDuration);
			tag.putInt("CookTime", cookTime);
			tag.putInt("CookTimeTotal", cookTimeTotal);
			tag.store("RecipesUsed", CODEC, recipesUsed);
			return tag;
		}

		@Override
		protected void setData(CompoundTag tag) {
			// Missing counters default to 0. The map is cleared before putAll so that entries from
			// an earlier state do not survive, and a missing or unreadable tag yields an empty
			// map.
			burnTime = tag.getIntOr("BurnTime", 0);
			burnSpeed = tag.getFloatOr("BurnSpeed", 0.0f);
			burnDuration = tag.getIntOr("BurnDuration", 0);
			cookTime = tag.getIntOr("CookTime", 0);
			cookTimeTotal = tag.getIntOr("CookTimeTotal", 0);
			recipesUsed.clear();
			recipesUsed.putAll(tag.read("RecipesUsed", CODEC).orElse(Map.of()));
		}

		/**
		 * Each Data has its own cached check, so consecutive lookups for the same input can reuse
		 * the last matched recipe.
		 */
		final RecipeManager.CachedCheck<SingleRecipeInput, ? extends AbstractCookingRecipe> quickCheck = RecipeManager.createCheck(recipeType);

		boolean isLit() {
			return burnTime > 0;
		}

		int getMaxStackSize() {
			// This cap feeds canBurn as the largest output count allowed before the item's own
			// limits are checked.
			return 99;
		}

		void setRecipeUsed(@Nullable RecipeHolder<?> recipeHolder) {
			if(recipeHolder != null) {
				final ResourceKey<Recipe<?>> resourceKey = recipeHolder.id();
				// addTo starts a new key at 0, so the first smelt of a recipe records 1.
				recipesUsed.addTo(resourceKey, 1);
			}
		}
	}

	/**
	 * Indices 0 to 3 map to burnTime, burnDuration, cookTime and cookTimeTotal for container data
	 * sync. Other indices read as 0 and ignore writes, and getCount must stay equal to the number
	 * of mapped indices.
	 */
	public static class ScreenData extends SectionDataDefault<Data> {

		public ScreenData(String id, Data data) {
			super(id, data);
		}

		@Override
		public int get(int index) {
			return switch(index) {
				case 0 -> data.burnTime;
				case 1 -> data.burnDuration;
				case 2 -> data.cookTime;
				case 3 -> data.cookTimeTotal;
				default -> 0;
			};
		}

		@Override
		public void set(int index, int value) {
			switch(index) {
				case 0 -> {
					data.burnTime = value;
				}
				case 1 -> {
					data.burnDuration = value;
				}
				case 2 -> {
					data.cookTime = value;
				}
				case 3 -> {
					data.cookTimeTotal = value;
				}
				default -> {
				}
			}
		}

		@Override
		public int getCount() {
			return 4;
		}
	}
}
