/*
 * Read-only menu that pages through the registered reversed recipes, four per page, showing each
 * recipe's input and up to nine outputs in 40 display slots. The server builds the recipe list,
 * optionally filtered by item ids, and fills the slots for the current page. It also stores
 * per-recipe flags in recipeState, which, with page and pages, reaches the client through the
 * RecyclingBookData data slots. The client builds the same slot layout but computes no recipes
 * itself. A pickup click on a shown output item jumps to the page of the recipe whose input is
 * that item.
 */
package org.valsatec.minecraft.dt.gui;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.recipe.ReversedRecipe;
import org.valsatec.minecraft.dt.registry.ModMenus;
import org.valsatec.minecraft.dt.util.Utils;

public class ContainerBook extends AbstractContainerMenu {
    public static final int SLOT_SIZE = 18;
    /**
     * Recipe k owns slots k*10 to k*10+9, and its first slot holds the input, so slotId % 10 == 0
     * marks input slots.
     */
    public static final int SLOTS_PER_RECIPE = 10;
    public static final int RECIPE_PER_PAGE = 4;

    private final ContainerData clientData;
    private final Container inventory = new SimpleContainer(SLOTS_PER_RECIPE * RECIPE_PER_PAGE);

    private int page;
    private int pages;

    /**
     * One int of flags per recipe on the page, with positions 0 (filled), 2 (disabled) and 3 (xp
     * required) written through Utils.
     */
    private int[] recipeState = new int[RECIPE_PER_PAGE];
    private IntSet itemIds = IntSet.of();

    public ContainerBook(final int windowId, final Inventory playerInventory) {
        super(ModMenus.BOOK.get(), windowId);

        clientData = new RecyclingBookData();
        // Registered in the constructor on both sides so that the server's values are synced into
        // the client's copy.
        addDataSlots(clientData);
        initSlots();

        // Only the server fills recipes and slots; the client receives them through slot and data
        // sync.
        if (!playerInventory.player.level().isClientSide) {
            updateRecipes();
            initPage(0);
        }
    }

    public ContainerBook(final int windowId, final Inventory inventory, final FriendlyByteBuf data) {
        this(windowId, inventory);
    }

    private List<ReversedRecipe> recipes = new ArrayList<>();

    /**
     * Disabled recipes are skipped. With an empty filter every other recipe is kept; otherwise a
     * recipe stays if its input id or any output id is in the filter.
     */
    private void updateRecipes() {
        recipes.clear();

        for (final ReversedRecipe r : RecipeService.getInstance().getRegisteredRecipes()) {
            if (r.isRecipeDisabled()) {
                continue;
            }

            if (!itemIds.isEmpty()
                    && !itemIds.contains(Item.getId(r.getId().getIn()))
                    && !r.getId().getOut().stream().anyMatch(i -> itemIds.contains(Item.getId(i)))) {
                continue;
            }
            recipes.add(r);
        }
    }

    public void updateRecipeFilter(int[] itemIds) {
        // Duplicate ids are removed before the set is built. The list is then rebuilt and the view
        // returns to page 0, because the old page may not exist in the new list.
        this.itemIds = IntSet.of(IntStream.of(itemIds).distinct().toArray());
        updateRecipes();
        initPage(0);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return null;
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickTypeIn, Player player) {
        // Clicks are handled only on the server, which then resyncs the slots.
        if (player.level().isClientSide) {
            return;
        }

        // clicks outside the slots and on a recipe's input slot are ignored
        if (slotId < 0 || slotId % SLOTS_PER_RECIPE == 0) {
            return;
        }

        if (clickTypeIn == ClickType.PICKUP) {
            final ItemStack itemStack = getSlot(slotId).getItem();
            if (itemStack.isEmpty()) {
                return;
            }

            // Linear search for the first recipe whose input item matches the clicked item; index
            // equals the list size when none matches. A match at index 9 opens page 9 / 4 = 2.
            int index = 0;
            for (final ReversedRecipe recipe : recipes) {
                if (recipe.getIn().getItem() == itemStack.getItem()) {
                    break;
                }
                index++;
            }

            if (index != recipes.size()) {
                initPage(index / RECIPE_PER_PAGE);
            }

            ModDT.LOGGER.warn("Clicked {} {} {} {}", slotId, dragType, clickTypeIn, player);
        }
    }

    @Override
    public boolean stillValid(final Player player) {
        return true;
    }

    private ReversedRecipe[] pageRecipes = new ReversedRecipe[RECIPE_PER_PAGE];

    public void initPage(final int pageNum) {
        // Integer division truncates toward zero, so 0 recipes give 1 + (-1)/4 = 1 page, 4 give 1
        // and 5 give 2. There is always at least one page, which keeps the clamp range valid.
        setPages(1 + (recipes.size() - 1) / RECIPE_PER_PAGE);
        setPage(Mth.clamp(pageNum, 0, getPages() - 1));

        int slotId = 0;
        // Recipes left on this page, capped at four; it is 0 when the list is empty.
        final int recipeCount = Math.min(RECIPE_PER_PAGE, recipes.size() - getPage() * RECIPE_PER_PAGE);

        for (int index = 0; index < RECIPE_PER_PAGE; index++) {
            if (index < recipeCount) {
                final ReversedRecipe recipe = recipes.get(getPage() * RECIPE_PER_PAGE + index);
                pageRecipes[index] = recipe;

                setRecipeFilled(index, true);
                setRecipeDisabled(index, recipe.isRecipeDisabled());
                setRecipeXpRequired(index, recipe.getExperience() > 0);

                // Each recipe fills 10 slots: the input, then the outputs. Outputs beyond nine are
                // not shown, and fewer than nine are padded with EMPTY so stale items from a
                // previous page disappear.
                inventory.setItem(slotId++, recipe.getIn());
                final Iterator<ItemStack> out = recipe.getOut().iterator();
                for (int i = 0; i < SLOTS_PER_RECIPE - 1; i ++) {
                    inventory.setItem(slotId ++, out.hasNext() ? out.next() : ItemStack.EMPTY);
                }
            } else {
                pageRecipes[index] = null;
                setRecipeFilled(index, false);
                setRecipeDisabled(index, false);
                setRecipeXpRequired(index, false);
            }
        }

        // Unfilled recipe positions do not advance slotId and always come after filled ones, so
        // this clears every slot after the last shown recipe.
        while (slotId < SLOTS_PER_RECIPE * RECIPE_PER_PAGE) {
            inventory.setItem(slotId++, ItemStack.EMPTY);
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(final int page) {
        this.page = page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(final int pages) {
        this.pages = pages;
    }

    public boolean isRecipeFilled(final int index) {
        return getRecipeState(index, 0);
    }

    public void setRecipeFilled(final int index, final boolean b) {
        setRecipeState(index, 0, b);
    }

    public boolean isRecipeDisabled(final int index) {
        return getRecipeState(index, 2);
    }

    public void setRecipeDisabled(final int index, final boolean b) {
        setRecipeState(index, 2, b);
    }

    public boolean isRecipeXpRequired(final int index) {
        return getRecipeState(index, 3);
    }

    public void setRecipeXpRequired(final int index, final boolean b) {
        setRecipeState(index, 3, b);
    }

    /**
     * Only positions 0 to 3 exist; any other index throws instead of touching the array.
     */
    private boolean getRecipeState(final int index, final int pos) {
        if (index < 0 || index >= RECIPE_PER_PAGE) {
            throw new IndexOutOfBoundsException();
        }
        return Utils.getValue(this.recipeState[index], pos);
    }

    private void setRecipeState(final int index, final int pos, final boolean b) {
        if (index < 0 || index >= RECIPE_PER_PAGE) {
            throw new IndexOutOfBoundsException();
        }
        this.recipeState[index] = Utils.setValue(this.recipeState[index], pos, b);
    }

    /**
     * Lays out a 2×2 grid of recipe blocks. Rows start at y 24 and 93 (54 pixels of grid plus a
     * 15-pixel gap). The input sits at x 19 or 115, one slot below the row start so that it lines
     * up with the middle grid row, and the 3×3 output grid starts 23 pixels to its right. Slot ids
     * run block by block across each row, matching the 10-per-recipe indexing, and no slot accepts
     * placing or taking.
     */
    private void initSlots() {
        int slotId = 0;

        for (int j = 0; j < RECIPE_PER_PAGE / 2; j++) {
            int startX = 19;
            int startY = 24 + SLOT_SIZE * 3 * j + 15 * j;

            for (int i = 0; i < RECIPE_PER_PAGE / 2; i++) {
                addSlot(new SlotTable(inventory, slotId++, startX, startY + SLOT_SIZE).setCanPlace(s -> false).setCanTake(p -> false));
                startX += SLOT_SIZE + 5;

                for (int caseY = 0; caseY < 3; caseY++) {
                    for (int caseX = 0; caseX < 3; caseX++) {
                        addSlot(new SlotTable(inventory, slotId++, startX + caseX * SLOT_SIZE, startY + caseY * SLOT_SIZE).setCanPlace(s -> false).setCanTake(p -> false));
                    }
                }

                startX = 115;
            }
        }
    }

    /**
     * Maps data indices 0–3 to recipeState, 4 to page and 5 to pages. Other indices read 0 and
     * writes to them are ignored. getCount must stay 6 to match these cases.
     */
    public class RecyclingBookData implements ContainerData {
        public int get(final int index) {
            switch (index) {
                case 0:
                    return recipeState[0];
                case 1:
                    return recipeState[1];
                case 2:
                    return recipeState[2];
                case 3:
                    return recipeState[3];
                case 4:
                    return page;
                case 5:
                    return pages;
            }
            return 0;
        }

        @Override
        public void set(final int index, final int value) {
            switch (index) {
                case 0:
                    recipeState[0] = value;
                    break;
                case 1:
                    recipeState[1] = value;
                    break;
                case 2:
                    recipeState[2] = value;
                    break;
                case 3:
                    recipeState[3] = value;
                    break;
                case 4:
                    page = value;
                    break;
                case 5:
                    pages = value;
                    break;
            }
        }

        @Override
        public int getCount() {
            return 6;
        }
    }
}
