/*
 * Opens a backpack item's inventory menu for a server player and manages the containers built for
 * it. activate may first damage the backpack, then opens a menu whose constructor replaces any
 * cached container for the same stack. That constructor loads a BackpackInventory from the stack's
 * custom data and caches the new container. Containers live in a per-thread weak map keyed by the
 * stack, shared by getContainer and activate, and state changes are written back onto the stack
 * through a weak reference. When damage breaks the stack, destroy drops its stored items and parts
 * near the player.
 */
package org.valsatec.minecraft.backpack.item;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuConstructor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.configuration.Configuration;
import org.valsatec.minecraft.backpack.container.BackpackContainer;
import org.valsatec.minecraft.backpack.container.BackpackInventory;
import org.valsatec.minecraft.backpack.data.BackpackState;
import org.valsatec.minecraft.backpack.data.BackpackTagData;
import org.valsatec.minecraft.backpack.registry.ModTags;
import org.valsatec.minecraft.backpack.util.I18N;
import org.valsatec.minecraft.backpack.util.Utils;

public class ItemBackpackUtils {

    /**
     * One map per thread; weak keys allow an entry to be dropped once nothing else references its
     * stack.
     */
    private static final ThreadLocal<Map<ItemStack, BackpackContainer>> containers = ThreadLocal.withInitial(WeakHashMap::new);

    /**
     * Only looks up a cached container and never creates one; returns null if none was made for
     * this stack on this thread.
     */
    public static BackpackContainer getContainer(Level level, Player player, ItemStack itemStack) {
        return containers.get().get(itemStack);
    }

    @Nullable
    public static BackpackContainer getContainer(Level level, Player player, ItemStack itemStack, int slotId, int id) {
        // Without a backpack state, nothing is cached and null is returned. Otherwise the first
        // call for a stack builds the container and later calls reuse it.
        BackpackState backpackState = ItemBackpack.getBackpackState(itemStack);
        if (backpackState == null) {
            return null;
        }
        return containers.get().computeIfAbsent(itemStack, s -> createContainer(level, player, s, backpackState, slotId, id));
    }

    private static BackpackContainer createContainer(Level level, Player openPlayer,
                                                     ItemStack backpack, BackpackState backpackState, int slotId, int id) {
        // The stack gets an empty custom data if it has none, so the supplier and the load below
        // read the same CustomData object.
        CustomData customData = backpack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            customData = CustomData.of(new CompoundTag());
            backpack.set(DataComponents.CUSTOM_DATA, customData);
        }
        CustomData cd = customData;

        BackpackInventory inventory = new BackpackInventory(
                true,
                backpackState,
                () -> Utils.getTag(cd),
                level.registryAccess());

        inventory.addOnStateChangeListener(stateSaver(new WeakReference<>(backpack)));
        inventory.load(openPlayer, backpackState, Utils.getTag(customData), null);

        // Window id -1, unlike the containers activate builds with the window id handed to its
        // menu constructor.
        return new BackpackContainer(-1, openPlayer.getInventory(), inventory, backpackState, null, slotId, id);
    }

    /**
     * Writes each new state onto the backpack stack while it is still alive; the weak reference
     * lets a cached container's stack be dropped.
     */
    private static Consumer<BackpackState> stateSaver(WeakReference<ItemStack> backpackRef) {
        return s -> {
            ItemStack stack = backpackRef.get();
            if (stack != null) {
                ItemBackpack.setBackpackState(stack, s);
                ModBackpack.LOGGER.debug("Saved new state {}", s);
            }
        };
    }

    public static InteractionResult activate(ServerLevel level, ServerPlayer player, ItemStack backpack, int slotId) {
        int id = ItemBackpack.getBackpackId(backpack);
        BackpackState backpackState = ItemBackpack.getBackpackState(backpack);
        if (backpackState == null) {
            I18N.MESSAGE_TEMPLATE.sendTo(player);
            return InteractionResult.FAIL;
        }

        BackpackTagData backpackTagData = ItemBackpack.getBackpackTagsData(backpack, level.registryAccess());

        // Damage chance is the configured base probability times the difficulty id; for example,
        // 0.05 on difficulty id 2 gives 0.1. Creative players and difficulty id 0 never take
        // damage.
        int damageAmount = !player.isCreative() && level.getRandom().nextDouble() < Configuration.getInstance().server.baseDamageProbability.get() * level.getDifficulty().getId() ? 1 : 0;
        Supplier<InteractionResult> damage = () -> {
            if (damageAmount > 0) {
                ModBackpack.LOGGER.debug("Attempt to damage: {} slot {} value {} ", backpack.getDamageValue(), slotId, damageAmount);
                // A backpack opened with slot -1 that would reach its max damage is refused as
                // jammed instead of breaking, and no damage is applied.
                if (slotId == -1 && backpack.getDamageValue() + damageAmount >= backpack.getMaxDamage()) {
                    I18N.MESSAGE_JAMMED.sendTo(player);
                    return InteractionResult.FAIL;
                }
                // If this hit breaks the stack, destroy drops its content, and the emptied stack
                // then makes activation fail.
                backpack.hurtAndBreak(damageAmount, level, player, item -> ItemBackpackUtils.destroy(backpack, level, player));
                if (backpack.isEmpty()) {
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.SUCCESS;
        };

        // The damage step runs once, before the sound and the menu, so a refused or broken
        // backpack never opens.
        InteractionResult result = damage.get();
        if (result == InteractionResult.FAIL) {
            return result;
        }

        // State data -1 means no material has been recorded, so no equip sound is played.
        int stateData = ItemBase.getStateData(backpack);
        if (stateData != -1) {
            player.playSound(ItemBackpack.getMaterial(stateData).equipSound().value(), 0.5F, 1.0F);
        }

        MenuConstructor menuConstructor = (windowId, playerInventory, openPlayer) -> {
            // Any earlier container cached for this stack is removed and closed first, so only the
            // new one stays bound to it.
            BackpackContainer container = containers.get().remove(backpack);
            if (container != null) {
                ModBackpack.LOGGER.debug("Found container: {}", container);
                container.removed(openPlayer);
            }
            WeakReference<ItemStack> backpackRef = new WeakReference<>(backpack);
            BackpackInventory backpackInventory = new BackpackInventory(
                    true,
                    backpackState,
                    () -> {
                        ItemStack stack = backpackRef.get();
                        if (stack == null) {
                            return new CompoundTag();
                        }
                        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                        if (customData == null) {
                            customData = CustomData.of(new CompoundTag());
                            stack.set(DataComponents.CUSTOM_DATA, customData);
                        }
                        return Utils.getTag(customData);
                    },
                    level.registryAccess());
            backpackInventory.addOnStateChangeListener(stateSaver(backpackRef));
            CustomData customData = backpack.get(DataComponents.CUSTOM_DATA);
            // Without custom data on the stack, load is skipped.
            if (customData != null) {
                backpackInventory.load(openPlayer, backpackState, customData.copyTag(), null);
            }
            container = new BackpackContainer(windowId, playerInventory, backpackInventory, backpackState, null, slotId, id);
            containers.get().put(backpack, container);
            return container;
        };
        // Extra data goes to the client in a fixed order: the slot as a single byte, so it must
        // lie in -128..127, then id, state and tag data. The reading side must use the same order.
        OptionalInt openResult = player.openMenu(new SimpleMenuProvider(menuConstructor, backpack.getHoverName()),
                buf -> {
                    buf.writeByte(slotId);
                    buf.writeInt(id);
                    backpackState.write(buf);
                    backpackTagData.write(buf, level.registryAccess());
                });

        if (openResult.isPresent()) {
            // A stack saved under "carried" is put back on the cursor and then removed, so it is
            // restored only once.
            Utils.forTag(backpack, tag -> {
                tag.read("carried", ItemStack.CODEC).ifPresent(player.containerMenu::setCarried);
                tag.remove("carried");
            });
            result = InteractionResult.CONSUME.heldItemTransformedTo(backpack);

            ItemStack itemStack = player.getOffhandItem();
            // An off-hand item with the block use animation is used again after the menu opens.
            if (itemStack.getUseAnimation() == ItemUseAnimation.BLOCK) {
                player.gameMode.useItem(player, level, itemStack, InteractionHand.OFF_HAND);
            }
            return result;
        } else {
            // openMenu returned no window id, so the open failed.
            return InteractionResult.FAIL;
        }
    }

    /**
     * Without custom data, nothing is dropped, no sound plays and an open backpack menu stays
     * open.
     */
    private static void destroy(ItemStack stack, Level level, ServerPlayer player) {
        ModBackpack.LOGGER.debug("destroy {}", stack);
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return;
        }

        RegistryAccess provider = level.registryAccess();

        List<ItemStack> content = NonNullList.create();

        // The parts are read from the saved data: the stack itself is already used up when it
        // breaks.
        ItemBase.getComponents(provider, customData.copyTag()).forEach(c -> {
            // Backpack bases among the parts are not dropped; every other part is.
            if (!c.is(ModTags.backpack_bases)) {
                content.add(c);
            }
        });

        CompoundTag nbt = customData.copyTag();
        for (String key : nbt.keySet()) {
            // Parts were handled above, so their key is skipped; every other key is read as a list
            // of item stacks.
            if (key.equals("Components")) {
                continue;
            }
            try {
                ListTag listNBT = nbt.getListOrEmpty(key);
                for (int i = 0; i < listNBT.size(); i++) {
                    listNBT.getCompoundOrEmpty(i)
                            .read(ItemStack.MAP_CODEC,
                                    provider.createSerializationContext(NbtOps.INSTANCE))
                            .ifPresent(content::add);
                }
            } catch (Throwable e) {
                // entries that are not item lists are skipped
            }
        }

        Holder<SoundEvent> holder = stack.get(DataComponents.BREAK_SOUND);
        if (holder != null && !player.isSilent()) {
            player.playSound(holder.value(), 0.5F, 1.0F);
        }

        if (!content.isEmpty()) {
            // Each item lands within one block of the player's position on X and Z, at the same Y.
            BlockPos pos = player.getOnPos();
            content.forEach(s -> Containers.dropItemStack(
                    level,
                    pos.getX() + (level.getRandom().nextDouble() * 2 - 1),
                    pos.getY(),
                    pos.getZ() + (level.getRandom().nextDouble() * 2 - 1),
                    s));
        }

        // Any open BackpackContainer menu is closed.
        if (player.containerMenu instanceof BackpackContainer) {
            player.closeContainer();
        }
    }
}
