/*
 * Server and client container for the recycling book, showing up to four recycling recipes per
 * page. Each recipe fills ten display-only slots: its input and a 3x3 grid of outputs. Filtering
 * and paging happen where the world flag checked in the constructor is false. initPage rebuilds
 * the displayed stacks and the per-recipe flags from the filtered recipe map. Page, page count,
 * moderator flag and the four recipe flag words are exposed as a 7-int array registered with the
 * container.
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

public class ContainerBook extends Container {
    public static final int SLOT_SIZE = 18;

    private final IIntArray clientData;
    /**
     * Forty slots: four recipes of one input plus nine outputs, laid out in the order initSlots
     * creates them.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(40);

    private int page;
    private int pages;
    private int moderator;
    /**
     * One int per displayed recipe, holding flags read and written through Utils at position 0
     * (filled) and 2 (disabled).
     */
    private int[] recipeState = new int[4];

    private String searchText = "";

    protected ContainerBook(ContainerType<? extends ContainerBook> containerType, int windowId, PlayerInventory playerInventory) {
        super(containerType, windowId);
        // Registered before slots are built; the array reads and writes the same fields the
        // getters and setters use.
        this.func_216961_a(this.clientData = new RecyclingBookData());
        initSlots();
        if (!playerInventory.field_70458_d.field_70170_p.field_72995_K) {
            // The recipes map is already set here even though it is declared lower down, because
            // field initialisers run before the constructor body.
            RecyclingManager.getInstance().updateRecyclingRecipeFromPlayerRecipeBook(playerInventory.field_70458_d, this.recipes);
            this.setModerator(playerInventory.field_70458_d.func_195070_dx());
            this.initPage(0);
        }
    }

    public ContainerBook(int windowId, PlayerInventory playerInventory, PacketBuffer data) {
        this(ModContainers.BOOK, windowId, playerInventory);
    }

    // book data
    private Map<Item, RecipeHolder> recipes = new LinkedHashMap<>();
    // page data
    private RecyclingRecipe[] pageRecipes = new RecyclingRecipe[4];

    /**
     * Page count is 1 + (n − 1) / 4 with integer division, so 0 recipes gives 1 page and 9 give 3.
     * The requested page is clamped into 0 to pages − 1. recipeCount is what is left on that page,
     * e.g. 9 recipes on page 2 gives min(4, 1) = 1.
     */
    public void initPage(int pageNum) {
        NonNullList<RecyclingRecipe> recipes = RecyclingManager.getRecipesForSearch(this.recipes, searchText);
        this.setPages(1 + (recipes.size() - 1) / 4);
        this.setPage(MathHelper.func_76125_a(pageNum, 0, this.getPages() - 1));
        int slotId = 0;
        int recipeCount = Math.min(4, recipes.size() - this.getPage() * 4);
        for (int index = 0; index < 4; index++) {
            if (index < recipeCount) {
                RecyclingRecipe recipe = recipes.get(this.getPage() * 4 + index);
                this.pageRecipes[index] = recipe;
                setRecipeFilled(index, true);
                setRecipeDisabled(index, recipe.isRecipeDisabled());
                // slotId moves on by ten for each filled recipe; filled recipes always come first,
                // so their slots are contiguous from 0.
                this.inventory.setStackInSlot(slotId++, recipe.getIn().toItemStack());
                Iterator<SimpleStack> out = recipe.getOut().iterator();
                for (int i = 0; i < 9; i++) {
                    // Outputs beyond nine are not shown, and fewer than nine leave the rest of the
                    // grid empty.
                    this.inventory.setStackInSlot(slotId++, out.hasNext() ? out.next().toItemStack() : ItemStack.field_190927_a);
                }
            } else {
                this.pageRecipes[index] = null;
                this.setRecipeFilled(index, false);
                this.setRecipeDisabled(index, false);
            }
        }
        // Clears every slot after the last filled recipe, so stacks from an earlier, longer page
        // do not remain.
        while (slotId < 40) {
            this.inventory.setStackInSlot(slotId++, ItemStack.field_190927_a);
        }
    }

    /**
     * Empty positions hold null and are ignored; an index outside 0–3 throws from the array
     * access.
     */
    public void toggleDisabled(int index) {
        RecyclingRecipe recipe = this.pageRecipes[index];
        if (recipe != null) {
            RecyclingManager.getInstance().toggleRecipeVisibility(recipe);
            this.setRecipeDisabled(index, recipe.isRecipeDisabled());
        }
    }

    /**
     * Any search change jumps back to the first page, because the old page may not exist in the
     * new results.
     */
    public void updateSearchText(String searchText) {
        this.searchText = searchText;
        this.initPage(0);
    }

    public int getPage() {
        return ContainerBook.this.page;
    }

    public void setPage(int page) {
        ContainerBook.this.page = page;
    }

    public int getPages() {
        return ContainerBook.this.pages;
    }

    public void setPages(int pages) {
        ContainerBook.this.pages = pages;
    }

    public boolean isModerator() {
        return ContainerBook.this.moderator == 1;
    }

    public void setModerator(boolean moderator) {
        ContainerBook.this.moderator = moderator ? 1 : 0;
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
        this.setRecipeState(index, 2, disabled);
    }

    /**
     * Both helpers reject indices outside 0–3 before touching recipeState.
     */
    private boolean getRecipeState(int index, int pos) {
        if (index < 0 || index >= 4) throw new IndexOutOfBoundsException();
        return Utils.getValue(this.recipeState[index], pos);
    }

    private void setRecipeState(int index, int pos, boolean value) {
        if (index < 0 || index >= 4) throw new IndexOutOfBoundsException();
        this.recipeState[index] = Utils.setValue(this.recipeState[index], pos, value);
    }

    @Override
    public boolean func_75145_c(PlayerEntity playerIn) {
        return true;
    }

    /**
     * Builds the four recipe areas as two rows of two. Rows start at y 24 and 93 (24 + 54 + 15).
     * In each area the input sits one slot below the grid top, and the 3x3 grid starts 23 pixels
     * to its right. The left column starts at x 19, the right at x 115, so slot ids 0–9 are
     * top-left, 10–19 top-right, 20–29 bottom-left, 30–39 bottom-right.
     */
    private void initSlots() {
        int slotId = 0;
        for (int j = 0; j < 2; j++) {
            int startX = 19;
            int startY = 24 + j * SLOT_SIZE * 3 + 15 * j;
            for (int i = 0; i < 2; i++) {
                // add the recipe input slot
                this.func_75146_a(new SlotRecycler(this.inventory, slotId++, startX, startY + SLOT_SIZE, stack -> false, false));
                startX += 23;
                // add the 3x3 output slots
                for (int caseY = 0; caseY < 3; ++caseY) {
                    for (int caseX = 0; caseX < 3; ++caseX) {
                        this.func_75146_a(new SlotRecycler(this.inventory, slotId++, startX + caseX * SLOT_SIZE, startY + caseY * SLOT_SIZE, stack -> false, false));
                    }
                }
                startX = 115;
            }
        }
    }

    /**
     * Index map: 0–3 are the recipe flag words, 4 the page, 5 the page count, 6 the moderator
     * flag. Unknown indices read as 0 and writes to them are ignored. The size of 7 must match
     * this mapping.
     */
    public class RecyclingBookData implements IIntArray {
        public int func_221476_a(int index) {
            switch (index) {
                case 0:
                    return ContainerBook.this.recipeState[0];
                case 1:
                    return ContainerBook.this.recipeState[1];
                case 2:
                    return ContainerBook.this.recipeState[2];
                case 3:
                    return ContainerBook.this.recipeState[3];
                case 4:
                    return ContainerBook.this.page;
                case 5:
                    return ContainerBook.this.pages;
                case 6:
                    return ContainerBook.this.moderator;
                default:
                    return 0;
            }
        }

        public void func_221477_a(int index, int value) {
            switch (index) {
                case 0:
                    ContainerBook.this.recipeState[0] = value;
                    break;
                case 1:
                    ContainerBook.this.recipeState[1] = value;
                    break;
                case 2:
                    ContainerBook.this.recipeState[2] = value;
                    break;
                case 3:
                    ContainerBook.this.recipeState[3] = value;
                    break;
                case 4:
                    ContainerBook.this.page = value;
                    break;
                case 5:
                    ContainerBook.this.pages = value;
                    break;
                case 6:
                    ContainerBook.this.moderator = value;
            }
        }

        public int func_221478_a() {
            return 7;
        }
    }
}
