/*
 * Adds a 3x3 crafting grid with a result slot and recipe-book support to a backpack menu. addSlots
 * builds a CraftingTableRecipeBookMenu, a crafting menu that is never opened itself; its
 * craftSlots and resultSlots back the ten slots appended to the backpack menu, result first and
 * then the nine grid slots. Those same ten backpack slots also fill its slot list, so recipe-book
 * placement acts on them. While the section is active a state listener installs it as the menu's
 * recipeBookMenu. On the server, grid edits recompute the result through slotChangedCraftingGrid,
 * and a CLICK message with flags 1 empties the grid.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.recipebook.ServerPlaceRecipe;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.backpack.network.ServerMessage;

public class SectionCraftingTable {

    /**
     * Stores nothing: saving yields an empty tag and loading ignores its input, so the grid is not
     * persisted through this data.
     */
    private static class Data extends BackpackInventory.BackpackContentData {
        public Data(String id) {
            super(id);
        }
        @Override
        protected CompoundTag getData() {
            return new CompoundTag();
        }
        @Override
        protected void setData(CompoundTag data) {
        }
    }

    /**
     * index must be the menu's slot count at call time, because getSlot and the loop below read
     * menu.getSlot(index + i) for the ten slots appended here. The returned count is fixed at 10.
     */
    public static int addSlots(BackpackContainer menu, Player player, BackpackInventory.BackpackContent section, Consumer<SectionData> s, int index, int x0, int y0, Consumer<RecipeBookMenu> recipeMenuEvent, BooleanSupplier active) {
        final SectionData sectionData = createScreenData(section.getId(), new Data(section.getId()));
        s.accept(sectionData);

        // getSlot maps local positions 0 to 9 onto the backpack slots. When the grid's contents
        // change, slotsChanged sends the result to menu slot index, the first slot added.
        CraftingTableRecipeBookMenu craftingTableRecipeBookMenu = new CraftingTableRecipeBookMenu(menu, player, active) {
            @Override
            public Slot getSlot(int i) {
                return menu.getSlot(index + i);
            }
            @Override
            public void slotsChanged(Container container) {
                slotChangedCraftingGrid(menu, player.level(), player, this.craftSlots, this.resultSlots, index);
            }
        };
        // The caller receives this recipe menu even when the section is inactive.
        recipeMenuEvent.accept(craftingTableRecipeBookMenu);

        // Installed at once so an active section has its recipe book before any state change
        // fires.
        if (active.getAsBoolean()) {
            menu.recipeBookMenu = craftingTableRecipeBookMenu;
        }
        // Installs this recipe menu while active. When inactive it clears the field only if this
        // section owns it, so another section's recipe menu is left in place.
        menu.addStateListeners(s1 -> {
            if (active.getAsBoolean()) {
                if (menu.recipeBookMenu != craftingTableRecipeBookMenu) {
                    menu.recipeBookMenu = craftingTableRecipeBookMenu;
                }
            } else if (menu.recipeBookMenu == craftingTableRecipeBookMenu) {
                menu.recipeBookMenu = null;
            }
        });
        // When the backpack menu closes, removed calls clearCraftingContent, which hands the grid
        // contents back through clearContainer.
        menu.addRemovedHandler(craftingTableRecipeBookMenu::removed);

        // ResultSlot is given the crafting container so that taking the crafted item consumes the
        // grid ingredients.
        menu.addSlot(new ResultSlot(player, craftingTableRecipeBookMenu.getCraftingContainer(), craftingTableRecipeBookMenu.getResultContainer(), 0, 18 + x0 + 1, 81 + y0 + 1) {
            @Override
            public boolean isActive() {
                return active.getAsBoolean();
            }
        });
        int gridIndex = 0;
        for (int[] i : BackpackContainer.inventory3x3) {

            // gridIndex runs 0 to 8 over the 3x3 crafting container.
            final BackpackSlot slot = new BackpackSlot(craftingTableRecipeBookMenu.getCraftingContainer(), gridIndex++, i[0] + x0 + 1, i[1] + y0 + 1) {
                @Override
                public String toString() {
                    return "Crafting Slot " + section.getId() + ": " + getSlotIndex();
                }
            }.setActive(active);

            menu.addSlot(slot);
        }
        // Runs after the addSlot calls because it reads the slots just added. The order (result,
        // then grid 0 to 8) is what getResultSlot and getInputGridSlots rely on.
        for (int i = 0; i < 10; i++) {
            craftingTableRecipeBookMenu.slots.add(menu.getSlot(index + i));
        }

        if (player instanceof ServerPlayer) {
            // clear request from the client: give back the grid contents and refresh the result
            menu.addMessageListener(message -> {
                // The client's clear button sends CLICK with flags 1. The grid is emptied first,
                // then slotsChanged recomputes the result, which becomes empty.
                if (section.getId().equals(message.id) && active.getAsBoolean() && message.action == ServerMessage.Action.CLICK && message.flags == 1) {
                    craftingTableRecipeBookMenu.removed(player);
                    craftingTableRecipeBookMenu.slotsChanged(section);
                }
            });
        }

        return 10;
    }

    /**
     * Runs only on the server, and player must then be a ServerPlayer because of the cast. The
     * result stays empty unless a crafting recipe matches, the result container accepts it for
     * this player via setRecipeUsed, and the assembled item is enabled in the level's features.
     * The slot is then set, recorded as the remote value and pushed to the client with a fresh
     * state id.
     */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, Level level, Player player, CraftingContainer craftingContainer, ResultContainer resultContainer, int resultSlotId) {
        if (!level.isClientSide()) {
            CraftingInput craftInput = craftingContainer.asCraftInput();
            ServerPlayer serverPlayer = (ServerPlayer) player;
            ItemStack itemStack = ItemStack.EMPTY;
            Optional<RecipeHolder<CraftingRecipe>> optional = level.getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, craftInput, level);
            if (optional.isPresent()) {
                RecipeHolder<CraftingRecipe> craftingRecipe = optional.get();
                if (resultContainer.setRecipeUsed(serverPlayer, craftingRecipe)) {
                    ItemStack stack = craftingRecipe.value().assemble(craftInput);
                    if (stack.isItemEnabled(level.enabledFeatures())) {
                        itemStack = stack;
                    }
                }
            }

            resultContainer.setItem(0, itemStack);
            menu.setRemoteSlot(resultSlotId, itemStack);
            serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), resultSlotId, itemStack));
        }
    }

    /**
     * A crafting menu with container id -1 and a 3x3 grid that works only as the model for the
     * recipe book and placement; its slot list holds the backpack's slots.
     */
    private static class CraftingTableRecipeBookMenu extends AbstractCraftingMenu implements ServerPlaceRecipe.CraftingMenuAccess<CraftingRecipe> {

        final Player player;
        final BackpackContainer menu;

        public CraftingTableRecipeBookMenu(BackpackContainer menu, Player player, BooleanSupplier active) {
            super(MenuType.CRAFTING, -1, 3, 3);
            this.player = player;
            this.menu = menu;
        }

        private Container getResultContainer() {
            return resultSlots;
        }

        private CraftingContainer getCraftingContainer() {
            return craftSlots;
        }


        public boolean recipeMatches(RecipeHolder<CraftingRecipe> recipe) {
            return recipe.value().matches(craftSlots.asCraftInput(), player.level());
        }

        public void clearCraftingContent() {
            menu.clearContainer(player, craftSlots, 0, craftSlots.getContainerSize());
        }

        /**
         * Counts items for recipe-book availability from menu slots tmStart up to but not
         * including piStart. Result slots and slots the player may not modify are skipped.
         */
        public void fillCraftSlotsStackedContents(StackedItemContents contents) {
            for (int i = menu.tmStart; i < menu.piStart; i++) {
                final Slot slot = menu.slots.get(i);
                if (slot.allowModification(player) && slot.container != this.resultSlots) {
                    contents.accountSimpleStack(slot.getItem());
                }
            }
        }

        /**
         * Placement goes through an Inventory view whose slot indices are backpack menu slot
         * indices. Ingredients are found and removed across the whole backpack, while stacked
         * contents come from the player's real inventory.
         */
        @SuppressWarnings("unchecked")
        public PostPlaceAction handlePlacement(boolean useMaxItems, boolean isCreative, RecipeHolder<?> recipe, ServerLevel level, Inventory playerInventory) {
            RecipeHolder<CraftingRecipe> recipeholder = (RecipeHolder<CraftingRecipe>) recipe;
            // view over the backpack slots so ingredients are taken from the whole backpack
            Inventory inventory = new Inventory(player, null) {
                @Override
                public void fillStackedContents(StackedItemContents contents) {
                    player.getInventory().fillStackedContents(contents);
                }

                // Searches from the highest menu slot downward, skipping grid slots, inactive
                // slots and slots the player cannot pick up. When stack is non-empty, components
                // must match as well. Returns the menu slot index, or -1.
                public int findSlotMatchingCraftingIngredient(Holder<Item> item, ItemStack stack) {
                    for (int i = menu.slots.size() - 1; i >= 0; i--) {
                        final Slot slot = menu.slots.get(i);
                        if (slot.container != craftSlots && slot.isActive() && slot.mayPickup(player)) {
                            ItemStack itemstack = slot.getItem();
                            if (!itemstack.isEmpty() && itemstack.is(item) && isUsableForCrafting(itemstack)
                                    && (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, itemstack))) {
                                return i;
                            }
                        }
                    }
                    return -1;
                }

                @Override
                public ItemStack getItem(int slotIndex) {
                    return menu.slots.get(slotIndex).getItem();
                }
                @Override
                public ItemStack removeItem(int slotIndex, int amount) {
                    // Indices outside the menu give EMPTY. The finally block marks the slot's
                    // container changed even when nothing was taken.
                    if (slotIndex >= 0 && slotIndex < menu.slots.size()) {
                        final Slot slot = menu.slots.get(slotIndex);
                        try {
                            if (!slot.getItem().isEmpty() && amount > 0) {
                                return slot.getItem().split(amount);
                            }
                        } finally {
                            slot.container.setChanged();
                        }
                    }
                    return ItemStack.EMPTY;
                }
                @Override
                public ItemStack removeItemNoUpdate(int slotIndex) {
                    if (slotIndex >= 0 && slotIndex < menu.slots.size()) {
                        final Slot slot = menu.slots.get(slotIndex);
                        try {
                            if (!slot.getItem().isEmpty()) {
                                return slot.getItem().split(slot.getItem().getCount());
                            }
                        } finally {
                            slot.container.setChanged();
                        }
                    }
                    return ItemStack.EMPTY;
                }

                public void placeItemBackInInventory(ItemStack stack, boolean sendPacket, Prediction prediction) {
                }
                // Changes made during placement are pushed to the client through the backpack
                // menu's broadcastChanges.
                @Override
                public void setChanged() {
                    menu.broadcastChanges();
                }
            };
            // The grid slots serve both as the slots to fill and the slots to clear before
            // placing.
            List<Slot> slots = getInputGridSlots();
            return ServerPlaceRecipe.placeRecipe(this, this.getGridWidth(), this.getGridHeight(), slots, slots, inventory, recipeholder, useMaxItems, isCreative);
        }

        public net.minecraft.world.inventory.Slot getResultSlot() {
            return this.getSlot(0);
        }

        public List<Slot> getInputGridSlots() {
            // Positions 1 to 9 of the slot list, that is the grid without the result slot.
            return IntStream.range(1, 10).mapToObj(this::getSlot).toList();
        }
        protected Player owner() {
            return this.player;
        }

        public RecipeBookType getRecipeBookType() {
            return RecipeBookType.CRAFTING;
        }

        public net.minecraft.world.item.ItemStack quickMoveStack(net.minecraft.world.entity.player.Player player, int index) {
            return ItemStack.EMPTY;
        }

        public boolean stillValid(net.minecraft.world.entity.player.Player player) {
            return true;
        }
        /**
         * Closing clears the grid into the player's keeping, the same path the clear request uses.
         */
        public void removed(net.minecraft.world.entity.player.Player player) {
            clearCraftingContent();
        }
    }

    private static SectionData createScreenData(String section, SectionCraftingTable.Data data) {
        return new SectionCraftingTable.ScreenData(section, data);
    }

    /**
     * Exposes no synced values: the count is 0, so the screen learns nothing through it.
     */
    public static class ScreenData extends SectionDataDefault<Data> {

        public ScreenData(String section, Data data) {
            super(section, data);
        }

        @Override
        public int get(int i) {
            return 0;
        }

        @Override
        public void set(int i, int j) {
        }

        @Override
        public int getCount() {
            return 0;
        }

    }
}
