/*
 * Holds an ordered list of recycling recipes plus a cursor into it that the caller can step
 * through. setIndex accepts any value; getCurrentRecipe resets an out-of-range cursor to 0 before
 * reading, and addIndex wraps back to 0 after the last entry. On an empty list addIndex sets the
 * cursor to -1 and getCurrentRecipe returns null.
 */
package org.valsatec.minecraft.recycler.recipe;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.NonNullList;

import org.valsatec.minecraft.recycler.ModRecycler;

public class RecipeHolder {
    private int index;

    private final NonNullList<RecyclingRecipe> items;

    public RecipeHolder(NonNullList<RecyclingRecipe> items, int index) {
        this.items = items;
        this.index = index;
    }

    public List<RecyclingRecipe> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Nullable
    public RecyclingRecipe getCurrentRecipe() {
        if (items.isEmpty())
            return null;
        if (this.index < 0 || index >= items.size())
            index = 0;
        return items.get(index);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void addIndex() {
        if (items.isEmpty()) {
            index = -1;
        } else {
            index++;
            if (index == items.size()) {
                index = 0;
            }
        }
    }

    /**
     * Duplicates are decided by RecyclingRecipe.equals, which compares only input and output
     * items, so a second recipe that differs only in counts is rejected and logged.
     */
    public boolean addItem(RecyclingRecipe r) {
        if(items.contains(r)){
            ModRecycler.LOGGER.warn("recipe overlap {}", r.getSourceId());
            return false;
        }
        return items.add(r);
    }
}
