/*
 * Holds an ordered list of distinct recipes with a cursor index into it. With scroll, the cursor
 * cycles through every recipe and then -1, which getCurrentRecipe reports as SKIPPED. Without
 * scroll, it also stops one past the last recipe, where getCurrentRecipe returns null and
 * setCurrentRecipe appends.
 */
package org.valsatec.minecraft.dt.recipe;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.NonNullList;

import org.valsatec.minecraft.dt.ModDT;

public class ReversedRecipeHolder {
    private int index;
    private final NonNullList<ReversedRecipe> items;

    private ReversedRecipeHolder(NonNullList<ReversedRecipe> items, int index) {
        this.items = items;
        this.index = index;
    }

    public List<ReversedRecipe> getItems() {
        return Collections.unmodifiableList(this.items);
    }

    public ReversedRecipe getCurrentRecipe() {
        return getCurrentRecipe(true);
    }

    /**
     * With scroll, an index equal to the size wraps to the first recipe. An index beyond that
     * returns null, as does an empty list, where only -1 gives SKIPPED.
     */
    public ReversedRecipe getCurrentRecipe(boolean scroll) {
        int index = this.index;
        if (scroll && index == items.size()) {
            index = 0;
        }
        if (index < items.size()) {
            if (index < 0) {
                return ReversedRecipe.SKIPPED;
            }
            return items.get(index);
        }
        return null;
    }

    /**
     * Replaces the recipe at the cursor, or appends when the cursor is one past the end; a
     * negative cursor, or one further out, throws.
     */
    public void setCurrentRecipe(ReversedRecipe recipe) {
        if (index < items.size()) {
            items.set(index, recipe);
        } else {
            items.add(index, recipe);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * With two recipes and scroll the cursor runs 0, 1, -1, 0; without scroll it runs 0, 1, 2, 0.
     */
    public void next(boolean scroll) {
        this.index += 1;
        if (this.index > getSize(scroll) - 1) {
            this.index = scroll ? -1 : 0;
        }
    }

    /**
     * A recipe whose Id matches one already held is rejected with false. A warning is logged
     * unless the rejected recipe is the UNKNOWN sentinel itself.
     */
    public boolean addItem(ReversedRecipe r) {
        if (items.contains(r)) {
            if (r != ReversedRecipe.UNKNOWN) {
                ModDT.LOGGER.warn("recipe overlaps {}", r.getSourceId());
            }
            return false;
        }
        return items.add(r);
    }

    public static ReversedRecipeHolder create() {
        return new ReversedRecipeHolder(NonNullList.create(), 0);
    }

    /**
     * Without scroll, the extra slot past the end is counted.
     */
    public int getSize(boolean scroll) {
        return items.size() + (scroll ? 0 : 1);
    }
}
