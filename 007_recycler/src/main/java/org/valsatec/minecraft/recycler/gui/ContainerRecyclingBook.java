/*
 * Backs a paged recycling-book screen that shows up to four recycling recipes at a time, each as
 * one input stack and up to nine output stacks held in display-only slots. On the logical server
 * the constructor loads the player's recipes, then initPage filters them by the search text, picks
 * one page and copies it into the slot inventory, the per-recipe state ints and the page counters.
 * Those ints, the page, the page count and the moderator flag live in fields that
 * RecyclingBookData exposes as seven ints, which are registered with the container for syncing.
 * toggleDisabled and updateSearchText change the manager or the search text and refresh the same
 * state.
 */
package org.valsatec.minecraft.recycler.gui;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.ContainerType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.IIntArray;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.valsatec.minecraft.recycler.recipe.RecipeHolder;
import org.valsatec.minecraft.recycler.recipe.RecyclingManager;
import org.valsatec.minecraft.recycler.recipe.RecyclingRecipe;
import org.valsatec.minecraft.recycler.recipe.SimpleStack;
import org.valsatec.minecraft.recycler.registry.ModContainers;
import org.valsatec.minecraft.recycler.util.Utils;

public class ContainerRecyclingBook extends Container {
    /**
     * Pixel pitch of one slot, the same 18 used for grid spacing in initSlots.
     */
    public static final int SLOT_SIZE = 18;

    private final IIntArray clientData;

    /**
     * Forty slots: four recipes times ten slots (one input plus a 3x3 output grid), in the order
     * initSlots creates them.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(10 * 4);
    private int page;
    private int pages;
    /**
     * Kept as 0 or 1 rather than a boolean so it fits the synced int array.
     */
    private int moderator;
    /**
     * One packed state int per page position; flag 0 marks a filled position and flag 2 a disabled
     * recipe.
     */
    private int[] recipeState = new int[4];
    private String searchText = "";

    @SuppressWarnings("unused")
    public ContainerRecyclingBook(int windowId, PlayerInventory playerInventory, PacketBuffer data) {
        this(ModContainers.RECYCLING_BOOK, windowId, playerInventory);
    }

    protected ContainerRecyclingBook(ContainerType<? extends ContainerRecyclingBook> containerType, int windowId, PlayerInventory playerInventory) {
        super(containerType, windowId);
        // Data
        func_216961_a(clientData = new RecyclingBookData());
        // Inventory
        initSlots();
        // Recycler + Page
        if (!playerInventory.field_70458_d.field_70170_p.field_72995_K) {
            // The recipes field is declared below the constructor, but its initializer runs before
            // this body, so the map exists here.
            RecyclingManager.getInstance().updateRecyclingRecipeFromPlayerRecipeBook(playerInventory.field_70458_d, recipes);
            setModerator(playerInventory.field_70458_d.func_195070_dx());
            initPage(0);
        }
    }

    /**
     * Filled only on the server; the client side leaves it empty.
     */
    private Map<Item, RecipeHolder> recipes = new LinkedHashMap<>();
    /**
     * Recipes shown in the four positions, or null where a position is empty; toggleDisabled reads
     * them by index.
     */
    private RecyclingRecipe[] pageRecipes = new RecyclingRecipe[4];

    public void initPage(int pageNum) {
        // Init page
        NonNullList<RecyclingRecipe> recipes = RecyclingManager.getRecipesForSearch(this.recipes, searchText);
        // Display
        setPages(1 + (recipes.size() - 1) / 4);
        setPage(MathHelper.func_76125_a(pageNum, 0, getPages()));
        int slotId = 0,
                recipeCount = Math.min(4, recipes.size() - getPage() * 4);
        for (int index = 0; index < 4; index++) {
            if (index < recipeCount) {
                RecyclingRecipe recipe = recipes.get(getPage() * 4 + index);
                pageRecipes[index] = recipe;
                setRecipeFilled(index, true);
                setRecipeDisabled(index, recipe.isRecipeDisabled());
                inventory.setStackInSlot(slotId++, recipe.getIn().toItemStack());
                Iterator<SimpleStack> out = recipe.getOut().iterator();
                // Output lists shorter than nine are padded with empty stacks, and any entries
                // beyond nine are not shown.
                for (int i = 0; i < 9; i++) {
                    inventory.setStackInSlot(slotId++, out.hasNext() ? out.next().toItemStack() : ItemStack.field_190927_a);
                }
            } else {
                // This branch does not advance slotId; filled positions always come first, so the
                // loop below clears the remaining slots.
                pageRecipes[index] = null;
                setRecipeFilled(index, false);
                setRecipeDisabled(index, false);
            }
        }
        // Empties every slot past the last filled recipe so stacks from the previous page do not
        // linger.
        while (slotId < inventory.getSlots()) {
            inventory.setStackInSlot(slotId++, ItemStack.field_190927_a);
        }
    }

    /**
     * An index outside 0..3 fails on the array access; empty positions are ignored.
     */
    public void toggleDisabled(int index) {
        RecyclingRecipe recipe = pageRecipes[index];
        if (recipe != null) {
            RecyclingManager.getInstance().toggleRecipeVisibility(recipe);
            setRecipeDisabled(index, recipe.isRecipeDisabled());
        }
    }

    public void updateSearchText(String searchText) {
        this.searchText = searchText;
        // A new filter restarts at the first page.
        initPage(0);
    }

    /*
     * Data
     */

    public class RecyclingBookData implements IIntArray {
        // fieldID
        //  0: recipe 0: state
        //  1: recipe 1: state
        //  2: recipe 2: state
        //  3: recipe 3: state
        //  4: display page
        //  5: max pages
        //  6: user is a moderator
        @Override
        public int func_221476_a(int fieldId) {
            switch (fieldId) {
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
            case 6:
                return moderator;
            default:
                return 0;
            }
        }

        @Override
        public void func_221477_a(int fieldId, int data) {
            switch (fieldId) {
            case 0:
                recipeState[0] = data;
                break;
            case 1:
                recipeState[1] = data;
                break;
            case 2:
                recipeState[2] = data;
                break;
            case 3:
                recipeState[3] = data;
                break;
            case 4:
                page = data;
                break;
            case 5:
                pages = data;
                break;
            case 6:
                moderator = data;
                break;
            }
        }

        @Override
        public int func_221478_a() {
            // Matches the seven field ids listed above; unknown ids read as 0 and writes to them
            // are dropped.
            return 7;
        }
    }

    /*
     * Getter/Setter
     */

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public boolean isModerator() {
        return moderator == 1;
    }

    public void setModerator(boolean value) {
        this.moderator = value ? 1 : 0;
    }

    public boolean isRecipeFilled(int index) {
        return getRecipeState(index, 0);
    }

    public void setRecipeFilled(int index, boolean filled) {
        setRecipeState(index, 0, filled);
    }

    public boolean isRecipeDisabled(int index) {
        return getRecipeState(index, 2);
    }

    public void setRecipeDisabled(int index, boolean disabled) {
        setRecipeState(index, 2, disabled);
    }

    /**
     * Both state helpers accept only page positions 0..3 and throw otherwise.
     */
    private boolean getRecipeState(int index, int pos) {
        if (index < 0 || index >= 4)
            throw new IndexOutOfBoundsException();
        return Utils.getValue(recipeState[index], pos);
    }

    private void setRecipeState(int index, int pos, boolean value) {
        if (index < 0 || index >= 4)
            throw new IndexOutOfBoundsException();
        recipeState[index] = Utils.setValue(recipeState[index], pos, value);
    }

    /*
     * Container
     */

    @Override
    public boolean func_75145_c(PlayerEntity playerIn) {
        // Always lets the player keep the container open.
        return true;
    }

    private void initSlots() {
        int slotId = 0,
                startX, startY;
        // Outer loop is the row of recipes and inner loop the column, so slots are numbered
        // top-left, top-right, bottom-left, bottom-right, matching the order initPage fills them.
        for (int j = 0; j < 2; j++) {
            startX = 42;
            // Each row is a 54-pixel grid plus a 10-pixel gap: row 0 starts at y 19 and row 1 at
            // 19 + 54 + 10 = 83.
            startY = 19 + j * 18 * 3 + 10 * j;
            for (int i = 0; i < 2; i++) {
                // The input slot sits one slot below the grid's top edge, beside its middle row,
                // and the grid starts 23 pixels to its right.
                func_75146_a(new SlotRecycler(inventory, slotId++, startX, startY + 18, p -> false, false));
                startX += 23;
                for (int caseY = 0; caseY < 3; caseY++) {
                    for (int caseX = 0; caseX < 3; caseX++) {
                        func_75146_a(new SlotRecycler(inventory, slotId++, startX + caseX * 18, startY + caseY * 18, p -> false, false));
                    }
                }
                // The second column of recipes starts at x 137.
                startX = 137;
            }
        }
    }

}
