// Stand-in for Minecraft's Inventory: the members this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    /**
     * Slots 0 to 35 and the offhand at 40 share this list, so getNonEquipmentItems gives all 41,
     * unlike Minecraft, which keeps equipment apart and gives 36.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player, Object equipment) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int selected) {
        this.selected = selected;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (int i = 0; i < 36; i++) {
            contents.accountSimpleStack(items.get(i));
        }
    }

    /** Merges the stack into the main inventory (36 slots), then into free slots; true if all of it went in. */
    public boolean add(ItemStack stack) {
        // Merges only in slot order from 0, unlike Minecraft, which tries the selected slot and
        // the offhand first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack target = items.get(i);
                if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
                    int count = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
                    target.grow(count);
                    stack.shrink(count);
                } else if (pass == 1 && target.isEmpty()) {
                    items.set(i, stack.split(stack.getCount()));
                }
            }
        }
        return stack.isEmpty();
    }

    /** Puts the stack back into the inventory; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        placeItemBackInInventory(stack);
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) {
            player.drop(stack, false);
        }
    }

    public ItemStack getEquipped(EquipmentSlot slot) {
        return slot == EquipmentSlot.OFFHAND ? items.get(SLOT_OFFHAND) : slot == EquipmentSlot.MAINHAND ? getSelectedItem() : ItemStack.EMPTY;
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack item : items) {
            if (!item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack)) {
                return true;
            }
        }
        return false;
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }

    /** Only plain stacks are taken for crafting: undamaged, unenchanted and unnamed. */
    public static boolean isUsableForCrafting(ItemStack stack) {
        return !stack.isDamaged() && stack.getEnchantments().isEmpty() && !stack.has(DataComponents.CUSTOM_NAME);
    }

    /** Each carried stack gets its tick, as on the server each game tick. */
    public void tick() {
        if (player.level() instanceof ServerLevel level) {
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (!stack.isEmpty()) {
                    stack.getItem().inventoryTick(stack, level, player, i == SLOT_OFFHAND ? EquipmentSlot.OFFHAND : i == selected ? EquipmentSlot.MAINHAND : null);
                }
            }
        }
    }

    /** The slot of a plain stack of the item (and like the given stack, unless it is empty) to craft with, or -1. */
    public int findSlotMatchingCraftingIngredient(Holder<Item> item, ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            ItemStack candidate = items.get(i);
            if (!candidate.isEmpty() && candidate.is(item) && isUsableForCrafting(candidate) && (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, candidate))) {
                return i;
            }
        }
        return -1;
    }
}
