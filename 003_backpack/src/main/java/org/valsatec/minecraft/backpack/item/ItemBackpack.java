/*
 * An item for a modular backpack whose layout is kept as a BackpackState and a BackpackTagData in
 * the stack's tag. When a backpack is assembled, areQualified checks the parts, and setDisplayData
 * then writes the state, the tag data and the part components onto the stack. On each server
 * inventory tick, a stack with no state gets one copied from a randomly built backpack of the same
 * id. A stack that already has a state syncs its creative flag, drops items from inventories the
 * state no longer has, and handles the "opening" flag left by a right-click in the inventory. It
 * then assigns a BackpackId and ticks the backpack's container. Durability and the condition shown
 * in tooltips both come from the per-id material safety.
 */
package org.valsatec.minecraft.backpack.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.level.Level;

import org.apache.commons.lang3.tuple.Pair;
import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.container.BackpackHook;
import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.data.BackpackTagData;
import org.valsatec.minecraft.backpack.recipe.util.RecipeBuilder;
import org.valsatec.minecraft.backpack.registry.ModItems;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.Utils;

@SuppressWarnings({"SameParameterValue"})
public class ItemBackpack extends ItemBase {
    // Selects the armor material and safety value through getMaterial and getMaterialSafety. Only
    // 0 and 2 to 7 are mapped, so any other id throws during construction.
    private final int id;

    // setProperties runs before super, so durability, repair ingredient, fire resistance and break
    // sound are fixed by id before the item is built.
    public ItemBackpack(int id, Properties properties) {
        super("", "", setProperties(id, properties));
        this.id = id;
    }

    public int getId() {
        return id;
    }

    // A stack that already has a state gets the per-id key "backpack_<id>"; a stack that has not
    // yet been given a state gets the shared "backpack" key.
    @Override
    public String getDescriptionId(ItemStack stack) {
        BackpackState state = getBackpackState(stack);
        if (state != null) {
            return modItemKey("backpack_" + id);
        }
        return modItemKey("backpack");
    }

    // The condition line is shown only for condition 1 to 5. The component list is shown only for
    // creative stacks, and only when getComponents returns exactly one entry per TOOLTIP_IDS key.
    // Each non-empty entry is printed under the key at the same index.
    @Override
    public void addTooltip(ItemStack stack, HolderLookup.Provider provider, List<FormattedCharSequence> tooltip) {
        var state = getBackpackState(stack);
        if (state != null) {
            int safety = getMaterialSafety(id);
            int condition = getCondition(safety, stack.getDamageValue());
            if (condition > 0) {
                tooltip.add(withColor(modItemText("backpack_state",
                                withColor(modItemText("backpack_state_" + condition), C_CONDITIONS[condition])), C_TEXT)
                        .getVisualOrderText());
            }
        }
        if (getCreative(stack)) {
            var components = getComponents(provider, stack);
            if (components.size() == TOOLTIP_IDS.length) {
                for (int i = 0; i < TOOLTIP_IDS.length; i++) {
                    var component = components.get(i);
                    if (!component.isEmpty()) {
                        String key = TOOLTIP_IDS[i];
                        tooltip.add(modItemText(key).getVisualOrderText());
                        addTooltipText(component, provider, tooltip);
                    }
                }
            }
        }
    }

    // Header keys matched to getComponents by index, so the order here must follow the order of
    // the component list.
    private static final String[] TOOLTIP_IDS = new String[]{
            "backpack_component_bb",
            "backpack_component_mc",
            "backpack_component_al",
            "backpack_component_ar",
            "backpack_component_pl",
            "backpack_component_pr"
    };

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ItemStackTooltipComponent(stack));
    }

    // The lifespan scales with the material: a material with enchantment value 10 gives 6000 * 10
    // = 60000.
    @Override
    public int getEntityLifespan(ItemStack itemStack, Level world) {
        if (this.id < 0) {
            return 6000;
        }
        return 6000 * getMaterial(id).enchantmentValue();
    }

    @Override
    public boolean isFoil(ItemStack itemStack) {
        return false;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    // Combine-repair works only when the other stack matches the material's repair-ingredient tag,
    // e.g. for id 2 whatever the iron material uses.
    @Override
    public boolean isCombineRepairable(ItemStack stack) {
        return stack.is(getMaterial(this.id).repairIngredient());
    }

    // Every other enchantment is refused, so only durability-related enchantments can be applied.
    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.key() == Enchantments.UNBREAKING || enchantment.key() == Enchantments.MENDING;
    }

    // Returning false keeps a backpack out of other container items, so backpacks cannot be nested
    // through them.
    @Override
    public boolean canFitInsideContainerItems(ItemStack itemStack) {
        return false;
    }

    // Maps damage as a fraction of safety to a tier from 0 to 5: 0 when undamaged, then below 0.2,
    // 0.5, 0.75 and 1. For example, with safety 80, damage 10 gives 0.125, which is tier 1. Damage
    // 79 gives 0.9875, but 79 + 1 is not below 80, so the last point before breaking is tier 5.
    // Safety must be positive; with 0 the float ratio is NaN or infinite and the result is 5.
    public static int getCondition(int safety, int damage) {
        float ratio = 1f * damage / safety;
        if (ratio == 0) {
            return 0;
        } else if (ratio < 0.2) {
            return 1;
        } else if (ratio < 0.5) {
            return 2;
        } else if (ratio < 0.75) {
            return 3;
        } else if (ratio < 1 && damage + 1 < safety) {
            return 4;
        } else {
            return 5;
        }
    }

    // One colour per condition tier from 0 to 5, indexed by the value from getCondition; both
    // callers skip tier 0.
    public static TextColor[] C_CONDITIONS = new TextColor[]{
            TextColor.fromRgb(0xA8A8A8),
            TextColor.fromRgb(0x00A800),
            TextColor.fromRgb(0x54A800),
            TextColor.fromRgb(0xA8A800),
            TextColor.fromRgb(0xA85400),
            TextColor.fromRgb(0xA80000)
    };

    // Uses stack.getMaxDamage() as the safety, which setProperties sets from
    // getMaterialSafety(id), so this normally agrees with addTooltip.
    public static void appendCondition(ItemStack stack, Consumer<Component> tooltip) {
        var state = getBackpackState(stack);
        if (state != null) {
            int safety = stack.getMaxDamage();
            int condition = getCondition(safety, stack.getDamageValue());
            if (condition > 0) {
                tooltip.accept(withColor(modItemText("backpack_state_" + condition), C_CONDITIONS[condition]));
            }
        }
    }

    // Dropping the stack closes any open backpack menu, so the menu does not outlive the stack it
    // edits; returning true lets the drop go ahead.
    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        if (player.containerMenu instanceof BackpackContainer) {
            player.closeContainer();
        }
        return true;
    }

    // Each thread gets its own map of hooks keyed by backpack id, so server and client threads
    // never share hook objects; the first get on a thread creates an empty map.
    private static final ThreadLocal<Map<Integer, BackpackHook>> hooks = ThreadLocal.withInitial(HashMap::new);

    public static @Nullable Map<Integer, BackpackHook> getHooks() {
        return hooks.get();
    }

    // Creates the hook for an id on first request and returns the same instance for later calls on
    // the same thread.
    public static BackpackHook getHook(int backpackId) {
        return hooks.get().computeIfAbsent(backpackId, s -> new BackpackHook());
    }

    // A stack without a state gets a random one on its first server tick. Any exception while
    // building it is printed and swallowed, so the stack stays stateless and the next tick tries
    // again.
    @Override
    public void inventoryTick(ItemStack itemStack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        boolean hasState = hasBackpackState(itemStack);
        if (hasState) {
            updateBackpackState(itemStack, level, entity);
        } else {
            try {
                createBackpackState(itemStack, level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Acts only for server players. The steps run in a fixed order: creative flag, overflow drop,
    // pending open, BackpackId, container tick. A pending open returns early, so the container is
    // not ticked on that tick.
    private static void updateBackpackState(ItemStack itemStack, ServerLevel level, Entity entity) {
        if (entity instanceof ServerPlayer player) {
            if (getCreative(itemStack) != player.isCreative()) {
                if (player.isCreative()) {
                    setCreative(itemStack, true);
                    ModBackpack.LOGGER.debug("Set Creative for {}", itemStack);
                } else {
                    setCreative(itemStack, false);
                    ModBackpack.LOGGER.debug("Del Creative for {}", itemStack);
                }
            }
            // The current state is read before the overflow is handled, so dropOverflow compares
            // the older state stored under "Overflow" with the state the stack has now.
            var cs = getBackpackState(itemStack);
            // "Overflow" is removed before its items are dropped, so each overflow is dropped only
            // once.
            Utils.forTag(itemStack, t -> t.getCompound("Overflow").ifPresent(overflow -> {
                Utils.setTag(itemStack, s -> s.remove("Overflow"));
                dropOverflow(itemStack, BackpackState.read(overflow), cs, player);
            }));
            // The "opening" flag comes from overrideOtherStackedOnMe. It is cleared first and any
            // open backpack menu is closed before the new one is activated.
            var opening = Utils.getTag(itemStack, t -> t.getBooleanOr("opening", false), false);
            if (opening) {
                Utils.setTag(itemStack, t -> t.remove("opening"));
                if (player.containerMenu instanceof BackpackContainer) {
                    player.closeContainer();
                }
                // Only a slot from 0 to 35 that holds this exact stack instance is passed on; in
                // any other case -1 is sent.
                int slotId = Utils.getItemSlot(player.getInventory(), Utils.sameAs(itemStack));
                if (slotId < 0 || (slotId >= 36) || itemStack != player.getInventory().getItem(slotId)) {
                    slotId = -1;
                }
                ItemBackpackUtils.activate(player.level(), player, itemStack, slotId);
                return;
            }
            // A BackpackId of 0 means none is assigned yet. A new id is drawn from 1073741823 ((1
            // << 30) - 1) to Integer.MAX_VALUE, so it is always positive and never 0.
            int bid = Utils.getTag(itemStack, t -> t.getIntOr("BackpackId", 0), 0);
            if (level instanceof ServerLevel && bid == 0) {
                bid = level.getRandom().nextIntBetweenInclusive((1 << 30) - 1, Integer.MAX_VALUE);
                int finalBid = bid;
                Utils.setTag(itemStack, t -> t.putInt("BackpackId", finalBid));
            }
            // The slot may be -1 here when the stack is not found in the inventory; getContainer
            // receives it unchanged.
            int slotId = Utils.getItemSlot(player.getInventory(), Utils.sameAs(itemStack));
            var backpackContainer = ItemBackpackUtils.getContainer(level, player, itemStack, slotId, -1);
            if (backpackContainer != null) {
                backpackContainer.tick(level, player);
            }
        }
    }

    // For each inventory key in the old state that is absent from the new one, reads the tag list
    // named by that key. Each entry is decoded as an ItemStack and every non-empty one is dropped
    // at the player. Keys present in both states keep their items.
    private static void dropOverflow(ItemStack itemStack, BackpackState oldState, BackpackState newState, ServerPlayer serverPlayer) {
        var oldKeys = BackpackInventory.getInventoryKeys(oldState);
        var newKeys = BackpackInventory.getInventoryKeys(newState);
        // The ItemStack codec refers to registry entries, so the ops need the player's registry
        // access to decode.
        var ops = serverPlayer.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        for (BackpackInventory.Key k : oldKeys) {
            if (newKeys.contains(k)) {
                continue;
            }
            Utils.forTag(itemStack, Utils.forTagList(k.name, e -> {
                e.read(ItemStack.MAP_CODEC, ops).ifPresent(i -> {
                    if (!i.isEmpty()) {
                        serverPlayer.drop(i, true, Prediction.PREDICTED);
                    }
                });
            }));
        }
    }

    // Only the main hand opens the backpack. The server activates it with the selected hotbar
    // slot, and the client just reports SUCCESS. If the action is consumed while the off hand
    // holds a blocking item, the result of super.use replaces it.
    @Override
    public InteractionResult use(Level level, Player playerIn, InteractionHand handIn) {
        if (handIn == InteractionHand.MAIN_HAND) {
            InteractionResult result;
            ItemStack stack = playerIn.getMainHandItem();
            if (level instanceof ServerLevel serverLevel && playerIn instanceof ServerPlayer serverPlayer) {
                result = ItemBackpackUtils.activate(serverLevel, serverPlayer, stack, playerIn.getInventory().getSelectedSlot());
            } else {
                result = InteractionResult.SUCCESS;
            }
            if (result.consumesAction()) {
                ItemStack itemStack = playerIn.getOffhandItem();
                if (itemStack.getItem().getUseAnimation(itemStack) == ItemUseAnimation.BLOCK) {
                    result = super.use(level, playerIn, handIn);
                }
            }
            return result;
        }
        return super.use(level, playerIn, handIn);
    }

    // Handles right-clicks with this backpack in the player's own inventory only. The server sets
    // "opening" and moves the carried stack into the "carried" tag, clearing the cursor;
    // inventoryTick performs the actual open later. Returning true stops the normal slot swap,
    // also on the client and when this stack is already open.
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack thisStack, ItemStack itemStack, Slot slot, ClickAction clickAction, Player player, SlotAccess slotAccess) {
        if (slot.container != player.getInventory()) {
            return false;
        }
        if (clickAction == ClickAction.SECONDARY) {
            if (player.containerMenu instanceof BackpackContainer backpackContainer && backpackContainer.backpackItem.get() == thisStack) {
                return true;
            }
            if (!(player instanceof ServerPlayer)) {
                return true;
            }
            Utils.setTag(thisStack, t -> {
                t.putBoolean("opening", true);
                ItemStack carried = slotAccess.get();
                if (carried.getCount() > 0) {
                    t.store("carried", ItemStack.CODEC, carried);
                    slotAccess.set(ItemStack.EMPTY);
                }
            });
            return true;
        }
        return false;
    }

    // The pitch is random between 0.8 and 1.2 so repeated inserts do not sound identical.
    private static void playInsertSound(Entity entity) {
        entity.playSound(SoundEvents.BUNDLE_INSERT, 0.8f, 0.8f + entity.level().getRandom().nextFloat() * 0.4f);
    }

    private static void playInsertFailSound(Entity entity) {
        entity.playSound(SoundEvents.BUNDLE_INSERT_FAIL, 1.0f, 1.0f);
    }

    // Before the tag is sent, keys with these prefixes are removed unless the tag has a "Creative"
    // key, so only creative stacks keep that data in the shared copy.
    @Override
    public CompoundTag getShareTag(ItemStack stack) {
        var shareTag = super.getShareTag(stack);
        if (shareTag != null) {
            if (!shareTag.contains("Creative")) {
                shareTag.keySet().removeIf(key -> key.startsWith("TM") || key.startsWith("AL") || key.startsWith("AR")
                        || key.startsWith("PL") || key.startsWith("PR"));
            }
        }
        return shareTag;
    }

    // Ids 0 and 2 to 7 each map to one vanilla armor material; 1 and every other id throw.
    public static ArmorMaterial getMaterial(int id) {
        return switch (id) {
            case 0 -> ArmorMaterials.LEATHER;
            case 2 -> ArmorMaterials.IRON;
            case 3 -> ArmorMaterials.GOLD;
            case 4 -> ArmorMaterials.DIAMOND;
            case 5 -> ArmorMaterials.TURTLE_SCUTE;
            case 6 -> ArmorMaterials.NETHERITE;
            case 7 -> ArmorMaterials.ARMADILLO_SCUTE;
            default -> throw new IllegalArgumentException();
        };
    }

    // The safety becomes the item's durability through setProperties. For example id 3 gives 16 *
    // 7 = 112, and id 4 gives 352 * 3 / 2 = 528 in integer math.
    public static int getMaterialSafety(int id) {
        return switch (id) {
            case 0 -> 80;
            case 2 -> 240;
            case 3 -> 16 * 7;
            case 4 -> 352 * 3 / 2;
            case 5 -> 400;
            case 6 -> 592;
            case 7 -> 64;
            default -> throw new IllegalArgumentException();
        };
    }

    // Returns 0 when no id has been assigned yet.
    public static int getBackpackId(ItemStack stack) {
        return Utils.getTag(stack, t -> t.getIntOr("BackpackId", 0), 0);
    }

    // Two stacks match only on a shared non-zero id, so two stacks that both lack an id are never
    // the same.
    public static boolean areSame(ItemStack l, ItemStack r) {
        var id = getBackpackId(l);
        return (id != 0) && (id == getBackpackId(r));
    }

    public static boolean hasBackpackState(ItemStack stack) {
        return Utils.hasTag(stack, "BackpackState");
    }

    // Returns null when Utils.getTag yields no value; otherwise the compound is decoded through
    // BackpackState.read.
    public static @Nullable BackpackState getBackpackState(ItemStack stack) {
        return Utils.getTag(stack, t -> t.getCompoundOrEmpty("BackpackState")).map(BackpackState::read).orElse(null);
    }

    public static void setBackpackState(ItemStack stack, BackpackState state) {
        Utils.setTag(stack, t -> t.put("BackpackState", state.write(new CompoundTag())));
    }

    public static @Nullable BackpackTagData getBackpackTagsData(ItemStack stack, HolderLookup.Provider provider) {
        return Utils.getTag(stack, t -> t.getCompoundOrEmpty("BackpackTagData")).map(t -> BackpackTagData.read(t, provider))
                .orElse(null);
    }

    public static void setBackpackTagsData(ItemStack stack, BackpackTagData backpackTagData, HolderLookup.Provider provider) {
        Utils.setTag(stack, t -> t.put("BackpackTagData", backpackTagData.write(provider)));
    }

    // The base and main chamber are required, while additions and pockets may be empty. The checks
    // run in order and the first failure returns false. On success, setDisplayData writes onto the
    // stack, so true means the stack was changed.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean areQualified(HolderLookup.Provider provider, ItemStack stack, ItemStack base, ItemStack mc, ItemStack lc, ItemStack rc, ItemStack lp, ItemStack rp) {
        if (!stack.is(ModTags.backpacks)) {
            return false;
        }
        if (!ItemBackpackBase.isQualifiedBackpackBase(base)) {
            return false;
        }
        if (!ItemChamberWithAddition.isQualifiedChamber(mc)) {
            return false;
        }
        if (!(lc.isEmpty() || isQualifiedLAddition(mc, lc))) {
            return false;
        }
        if (!(rc.isEmpty() || isQualifiedRAddition(mc, rc))) {
            return false;
        }
        if (!(lp.isEmpty() || ItemPocketWithAddition.isQualifiedPocket(lp))) {
            return false;
        }
        if (!(rp.isEmpty() || ItemPocketWithAddition.isQualifiedPocket(rp))) {
            return false;
        }
        return setDisplayData(provider, stack, base, mc, lc, rc, lp, rp);
    }

    // The main chamber argument is not consulted; left and right additions use the same check.
    public static boolean isQualifiedLAddition(ItemStack mainChamber, ItemStack addition) {
        return ItemAdditionWithTag.isQualifiedAddition(addition);
    }

    public static boolean isQualifiedRAddition(ItemStack mainChamber, ItemStack addition) {
        return ItemAdditionWithTag.isQualifiedAddition(addition);
    }

    // Builds a fresh zeroed state from the parts and writes to the stack only at the end, so any
    // false return leaves the stack unchanged. Tabs from the main chamber and the additions are
    // merged, and totals are capped at 6 top, 4 left and 4 right. For example, 2 left tabs from
    // the chamber plus 3 from the left addition make 5, which is refused.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean setDisplayData(HolderLookup.Provider provider, ItemStack stack, ItemStack base, ItemStack mc, ItemStack lc, ItemStack rc, ItemStack lp, ItemStack rp) {
        var backpackState = new BackpackState(0, 0, 0, 0, 0, 0, 0, 0);
        int mainShape = ItemChamber.getShapeData(mc);
        if (mainShape == -1) {
            ModBackpack.LOGGER.debug("  false main chamber should have shape");
            return false;
        }
        int mainState = getStateData(mc);
        // The top end is set either by bit 0 of the chamber's state data or by an ItemChamber
        // whose id is 1.
        if ((mainState != -1 && Utils.getValue(mainState, 0)) || (mc.getItem() instanceof ItemChamber itemChamber && itemChamber.getId() == 1)) {
            backpackState.setTopMEnd(true);
        }
        // Shell bits 0 to 3 set the top-left, top-right, mid-left and mid-right shell flags; -1
        // means no shell data.
        int shellData = getShellData(mc);
        if (shellData != -1) {
            backpackState.setShellTL(Utils.getValue(shellData, 0));
            backpackState.setShellTR(Utils.getValue(shellData, 1));
            backpackState.setShellML(Utils.getValue(shellData, 2));
            backpackState.setShellMR(Utils.getValue(shellData, 3));
        }
        // Shape bits 0 to 2 hold the top, left and right flags. A set left or right bit occupies
        // that side, so an addition on the same side is refused below.
        backpackState.setTopM(Utils.getValue(mainShape, 0));
        backpackState.setTL(Utils.getValue(mainShape, 1));
        backpackState.setTR(Utils.getValue(mainShape, 2));
        // l area
        if (Utils.getValue(mainShape, 1) && !lc.isEmpty()) {
            ModBackpack.LOGGER.debug("  false - main chamber l section intersects with the l addition");
            return false;
        }
        // r area
        if (Utils.getValue(mainShape, 2) && !rc.isEmpty()) {
            ModBackpack.LOGGER.debug("  false - main chamber r section intersects with the r addition");
            return false;
        }
        var backpackTagData = new BackpackTagData();
        if (mc.getItem() == ModItems.CHAMBER_WITH_ADDITION.get()) {
            var tagsData = ItemBase.getTagsData(provider, mc);
            if (tagsData == null) {
                ModBackpack.LOGGER.debug("  false main chamber should have tags data");
                return false;
            }
            backpackTagData.tabT().addAll(tagsData.tabT());
            backpackTagData.tabL().addAll(tagsData.tabL());
            backpackTagData.tabR().addAll(tagsData.tabR());
        }
        // Counts are written only when positive; otherwise they keep the zero from the
        // constructor.
        if (backpackTagData.tabT().size() > 0) {
            backpackState.setTTTabCount(backpackTagData.tabT().size());
        }
        if (backpackTagData.tabL().size() > 0) {
            backpackState.setTLTabCount(backpackTagData.tabL().size());
        }
        if (backpackTagData.tabR().size() > 0) {
            backpackState.setTRTabCount(backpackTagData.tabR().size());
        }
        backpackState.setTTTab(0);
        backpackState.setTLTab(0);
        backpackState.setTRTab(0);
        // At most one starting tab is selected, with top before left before right, and its index
        // is 1.
        if (backpackState.getTTTabCount() > 0) {
            backpackState.setTTTab(1);
        } else if (backpackState.getTLTabCount() > 0) {
            backpackState.setTLTab(1);
        } else if (backpackState.getTRTabCount() > 0) {
            backpackState.setTRTab(1);
        }
        // addition l
        if (ItemAdditionWithTag.isQualifiedAddition(lc)) {
            var tagsData = ItemBase.getTagsData(provider, lc);
            if (tagsData != null) {
                backpackTagData.tabL().addAll(tagsData.tabs());
                backpackState.setALTabCount(tagsData.tabs().size());
                backpackState.setALTab(1);
            }
            backpackState.setAL(true);
            int stateData = ItemAdditionWithTag.getAdditionState(getStateData(lc), lc);
            // With n tabs the loop sets types 1 to n; with no tabs it sets only type 0. For
            // example, n = 2 sets types 1 and 2, and n = 0 sets type 0.
            for (int t = (tagsData == null ? 0 : tagsData.tabs().size()) > 0 ? 1 : 0; t < (tagsData == null ? 0 : tagsData.tabs().size()) + 1; t++) {
                backpackState.setALType(t, ItemAdditionWithTag.getAdditionType(stateData, t));
            }
        }
        // addition r
        if (ItemAdditionWithTag.isQualifiedAddition(rc)) {
            var tagsData = ItemBase.getTagsData(provider, rc);
            if (tagsData != null) {
                backpackTagData.tabR().addAll(tagsData.tabs());
                backpackState.setARTabCount(tagsData.tabs().size());
                backpackState.setARTab(1);
            }
            backpackState.setAR(true);
            int stateData = ItemAdditionWithTag.getAdditionState(getStateData(rc), rc);
            for (int t = (tagsData == null ? 0 : tagsData.tabs().size()) > 0 ? 1 : 0; t < (tagsData == null ? 0 : tagsData.tabs().size()) + 1; t++) {
                backpackState.setARType(t, ItemAdditionWithTag.getAdditionType(stateData, t));
            }
        }
        // chamber
        if (backpackTagData.tabT().size() > 6) {
            ModBackpack.LOGGER.debug("  false t total tabs number exceeds {}", 6);
            return false;
        }
        // additions
        if (backpackTagData.tabL().size() > 4) {
            ModBackpack.LOGGER.debug("  false l total tabs number exceeds 4");
            return false;
        }
        if (backpackTagData.tabR().size() > 4) {
            ModBackpack.LOGGER.debug("  false r total tabs number exceeds 4");
            return false;
        }
        // pocket l
        if (ItemPocketWithAddition.isQualifiedPocket(lp)) {
            backpackState.setPL(true);
            int stateData = ItemPocketWithAddition.getPocketState(getStateData(lp), lp);
            var tagsData = ItemBase.getTagsData(provider, lp);
            if (tagsData != null) {
                backpackTagData.pocketL().addAll(tagsData.tabs());
            }
            if (backpackTagData.pocketL().size() > 0) {
                backpackState.setPLTabCount(backpackTagData.pocketL().size());
                backpackState.setPLTab(1);
                backpackState.setPLType(1, ItemPocketWithAddition.getPocketType(stateData, 1));
                if (backpackTagData.pocketL().size() > 1) {
                    backpackState.setPLType(2, ItemPocketWithAddition.getPocketType(stateData, 2));
                }
            } else {
                backpackState.setPLType(0, ItemPocketWithAddition.getPocketType(stateData, 0));
            }
            // Bit 0 of the pocket's shell data sets the swap flag; -1 leaves it unset.
            int leftSwap = getShellData(lp);
            if (leftSwap != -1) {
                backpackState.setPocketLSwap(Utils.getValue(leftSwap, 0));
            }
        }
        // pocket r
        if (ItemPocketWithAddition.isQualifiedPocket(rp)) {
            backpackState.setPR(true);
            int stateData = ItemPocketWithAddition.getPocketState(getStateData(rp), rp);
            var tagsData = ItemBase.getTagsData(provider, rp);
            if (tagsData != null) {
                backpackTagData.pocketR().addAll(tagsData.tabs());
            }
            if (backpackTagData.pocketR().size() > 0) {
                backpackState.setPRTabCount(backpackTagData.pocketR().size());
                backpackState.setPRTab(1);
                backpackState.setPRType(1, ItemPocketWithAddition.getPocketType(stateData, 1));
                if (backpackTagData.pocketR().size() > 1) {
                    backpackState.setPRType(2, ItemPocketWithAddition.getPocketType(stateData, 2));
                }
            } else {
                backpackState.setPRType(0, ItemPocketWithAddition.getPocketType(stateData, 0));
            }
            int rightSwap = getShellData(rp);
            if (rightSwap != -1) {
                backpackState.setPocketRSwap(Utils.getValue(rightSwap, 0));
            }
        }
        // State, tag data and components are written together, only after every check has passed.
        setBackpackState(stack, backpackState);
        setBackpackTagsData(stack, backpackTagData, provider);
        setComponents(provider, stack, base, mc, lc, rc, lp, rp);
        return true;
    }

    // Called from the constructor before super. Durability and repair ingredient follow the id,
    // netherite also becomes fire resistant, and every backpack breaks with the shield sound.
    protected static Properties setProperties(int id, Properties properties) {
        properties.durability(getMaterialSafety(id));
        properties.repairable(getMaterial(id).repairIngredient());
        if (getMaterial(id) == ArmorMaterials.NETHERITE) {
            properties.fireResistant();
        }
        properties.component(DataComponents.BREAK_SOUND, SoundEvents.SHIELD_BREAK);
        return properties;
    }

    @Override
    public void fillItemCategory(CreativeModeTab.Output output) {
        // Id 6 adds nothing to the creative tab here; every other id adds its default instance.
        if (this.id == 6) {
            return; // Skip default creation
        }
        output.accept(getDefaultInstance());
    }

    // Builds a whole random backpack for this id and copies only its state and tag data onto the
    // ticking stack. When the build yields an empty stack nothing is written, so the next tick
    // tries again.
    private void createBackpackState(ItemStack itemStack, ServerLevel level) {
        ItemStack backpack = createRandomBackpack(level.getRandom(), id);
        if (backpack.isEmpty()) {
            return;
        }
        var backpackState = getBackpackState(backpack);
        if (backpackState != null) {
            setBackpackState(itemStack, backpackState);
        }
        var backpackTagsData = getBackpackTagsData(backpack, level.registryAccess());
        if (backpackTagsData != null) {
            setBackpackTagsData(itemStack, backpackTagsData, level.registryAccess());
        }
    }

    // The main chamber always exists because its count starts at 1, while additions and pockets
    // may come out empty.
    private ItemStack createRandomBackpack(RandomSource random, int id) {
        Item baseItem = ItemBackpackBase.getBaseStack(id);
        ItemStack mc = createRandomChambers(random, 0);
        ItemStack al = createRandomAdditions(random);
        ItemStack ar = createRandomAdditions(random);
        ItemStack pl = createRandomPockets(random);
        ItemStack pr = createRandomPockets(random);
        return RecipeBuilder.of(RecipeBuilder.getBackpackBuilder(
                RecipeBuilder.of(baseItem),
                RecipeBuilder.of(mc),
                RecipeBuilder.of(al),
                RecipeBuilder.of(ar),
                RecipeBuilder.of(pl),
                RecipeBuilder.of(pr)));
    }

    // At least one chamber is produced. Each combine step also gets a random value from 0 to 3
    // through the chamber-with-addition builder.
    private static ItemStack createRandomChambers(RandomSource random, int id) {
        ItemStack chamber = createRandomChamber(random, id);
        return createRandomComponent(random, s -> chamber,
                (l, r) -> RecipeBuilder.getChamberWithAdditionBuilder(l, r, random.nextInt(4)), 1, 4);
    }

    // The eight chamber variants for the given id are equally likely, each 1 in 8.
    private static ItemStack createRandomChamber(RandomSource random, int id) {
        List<Pair<Integer, Supplier<ItemStack>>> candidates = new ArrayList<>();
        // base
        IntStream.range(0, 8).forEach(i -> candidates.add(Pair.of(1,
                () -> RecipeBuilder.of(RecipeBuilder.getChamberBuilder(id, i)))
        ));
        return select(random, candidates);
    }

    // Starts from 0, so one to four extra rolls decide whether any addition appears at all.
    private static ItemStack createRandomAdditions(RandomSource random) {
        return createRandomComponent(random, ItemBackpack::createRandomAddition,
                RecipeBuilder::getAdditionWithTagBuilder, 0, 4);
    }

    // The plain addition has weight 1 of 9; each of the four station additions has 2 of 9.
    private static ItemStack createRandomAddition(RandomSource random) {
        List<Pair<Integer, Supplier<ItemStack>>> candidates = List.of(
                Pair.of(1, () -> new ItemStack(ModItems.ADDITION.get())),
                Pair.of(2, () -> new ItemStack(ModItems.ADDITION_CRAFTING_TABLE.get())),
                Pair.of(2, () -> new ItemStack(ModItems.ADDITION_SMITHING_TABLE.get())),
                Pair.of(2, () -> new ItemStack(ModItems.ADDITION_ENCHANTING_TABLE.get())),
                Pair.of(2, () -> new ItemStack(ModItems.ADDITION_BREWING_STAND.get()))
        );
        return select(random, candidates);
    }

    private static ItemStack createRandomPockets(RandomSource random) {
        return createRandomComponent(random, ItemBackpack::createRandomPocket,
                RecipeBuilder::getPocketWithAdditionBuilder, 0, 2);
    }

    // The plain pocket has weight 1 of 7; each of the three special pockets has 2 of 7.
    private static ItemStack createRandomPocket(RandomSource random) {
        List<Pair<Integer, Supplier<ItemStack>>> candidates = List.of(
                Pair.of(1, () -> new ItemStack(ModItems.POCKET.get())),
                Pair.of(2, () -> new ItemStack(ModItems.POCKET_TANK.get())),
                Pair.of(2, () -> new ItemStack(ModItems.POCKET_FURNACE.get())),
                Pair.of(2, () -> new ItemStack(ModItems.POCKET_JUKEBOX.get()))
        );
        return select(random, candidates);
    }

    // The piece count is start plus the successes of count trials, where trial i succeeds with
    // chance 1 / (2(i + 1)), i.e. 1/2, 1/4, 1/6 and so on. A count of 0 gives EMPTY and 1 gives a
    // bare component. For a count of 3, the first component gets a tag, and then the loop runs
    // twice, each time adding a new tagged component.
    private static ItemStack createRandomComponent(
            RandomSource random,
            Function<RandomSource, ItemStack> componentFactory,
            BiFunction<ItemStack, ItemStack, RecipeHolder<CraftingRecipe>> combiner,
            int start, int count) {
        int total = start;
        for (int i = 0; i < count; i++) {
            if (random.nextInt((i + 1) * 2) == 0) {
                total++;
            }
        }
        if (total == 0) {
            return ItemStack.EMPTY;
        }

        ItemStack component = componentFactory.apply(random);
        if (total > 1) {
            // Tag
            component = RecipeBuilder.of(combiner.apply(component, RecipeBuilder.of(createTag(random))));
        }
        // The post-decrement makes the loop run total - 1 times, so the finished stack holds
        // exactly total pieces.
        while (total-- > 1) {
            ItemStack addition = componentFactory.apply(random);
            addition = RecipeBuilder.of(combiner.apply(addition, RecipeBuilder.of(createTag(random))));
            component = RecipeBuilder.of(combiner.apply(component, RecipeBuilder.of(addition)));
        }
        return component;
    }

    // One of nine items is picked uniformly; AIR is included and gives an empty default stack as
    // the tag's input.
    private static ItemStack createTag(RandomSource random) {
        var items = new Item[]{
                Items.AIR, Items.EMERALD, Items.DIAMOND_BLOCK, Items.GOLD_BLOCK, Items.IRON_BLOCK,
                Items.GOLDEN_APPLE, Items.GOLDEN_SWORD, Items.LAVA_BUCKET, Items.APPLE
        };
        return RecipeBuilder.of(RecipeBuilder.getTagBuilder(null, items[random.nextInt(items.length)].getDefaultInstance()));
    }

    // Weighted pick: roll falls in [0, totalWeight), and the first candidate whose running sum
    // exceeds it wins. With weights 1, 2, 2, 2, 2, roll 0 picks the first, 1 to 2 the second, and
    // 7 to 8 the last. The final throw is reached only if no pick is made, which positive weights
    // rule out.
    private static ItemStack select(RandomSource random, List<Pair<Integer, Supplier<ItemStack>>> candidates) {
        int totalWeight = 0;
        for (var c : candidates) {
            totalWeight += c.getLeft();
        }
        int roll = random.nextInt(totalWeight);
        int sum = 0;
        for (var c : candidates) {
            sum += c.getLeft();
            if (roll < sum) {
                return c.getRight().get();
            }
        }
        throw new IllegalStateException();
    }
}
