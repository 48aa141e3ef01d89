package org.valsatec.minecraft.dt.tileentity;

import static org.valsatec.minecraft.dt.util.Utils.getValue;
import static org.valsatec.minecraft.dt.util.Utils.setValue;

import java.util.function.Consumer;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.capability.Slots;
import org.valsatec.minecraft.dt.util.Utils.Content;

public class TableBase implements Table {

    /**
     * Keeps the Mode reference passed in, so later changes to that Mode object affect getMode and
     * the placement rules, while group sizes stay as chosen at construction.
     */
    protected final Mode mode;
    protected final Content inventoryV;
    protected final Content inventoryI;
    protected final Content inventoryW;
    protected final Content inventoryA;
    protected final Content inventoryO;
    /**
     * All three words start at 0.
     */
    protected int state;
    protected int recipeState;
    protected int recipeAdditionalState;

    public TableBase(Mode mode) {
        this.mode = mode;
        this.inventoryV = new Content(9);
        this.inventoryI = new Content(28) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                if (!getMode().hasISlots() && slot > 0) {
                    return false;
                }
                return true;
            }
        };
        // W has 10 slots only when the mode enables it, and 0 otherwise; placement is refused
        // whenever the mode lacks W slots.
        this.inventoryW = new Content(mode.hasWSlots() ? 10 : 0) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                if (!getMode().hasWSlots()) {
                    return false;
                }
                // Each index++ advances through 0, 1, 2, 3 and 4, so each branch tests the next
                // slot in order; slots 5 to 9 reach the final return.
                int index = 0;
                // Slot 2 takes an empty vial only while slot 4 is empty, and slot 4 takes a bond
                // only while slot 2 is empty, so placement never puts a vial and a bond in these
                // slots together.
                if (slot == index++) {
                    // disk
                    return Slots.DISK.test(stack);
                } else if (slot == index++) {
                    // book
                    return Slots.BOOK.test(stack);
                } else if (slot == index++) {
                    // vial
                    return Slots.VIAL_EMPTY.test(stack) && getItem(4).isEmpty();
                } else if (slot == index++) {
                    // fuel
                    if ((mode.hasFuelFlame() && Slots.FUEL_FLAME.test(stack))
                            || (mode.hasFuelBlaze() && Slots.FUEL_BLAZE.test(stack))) {
                        // The fuel slot accepts an item matching any fuel kind the mode enables,
                        // so a mode with both kinds takes either one.
                        return true;
                    }
                    return false;
                } else if (slot == index++) {
                    // bond
                    return Slots.BOND.test(stack) && getItem(2).isEmpty();
                }
                // Slots 5 to 9 act as storage for any disk, book, empty vial or bond, without the
                // vial/bond exclusion.
                return Slots.DISK.test(stack) || Slots.BOOK.test(stack) || Slots.VIAL_EMPTY.test(stack)
                        || Slots.BOND.test(stack);
            }
        };
        // A has six fixed slots: blaze fuel, three potion vials, dust and copper; any index
        // outside 0 to 5 is refused.
        this.inventoryA = new Content(mode.hasASlots() ? 6 : 0) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                if (!getMode().hasASlots()) {
                    return false;
                }
                if (slot == 0) {
                    // blaze
                    return Slots.FUEL_BLAZE.test(stack);
                } else if (slot == 1) {
                    // potion
                    return Slots.VIAL_POTION.test(stack);
                } else if (slot == 2) {
                    // potion
                    return Slots.VIAL_POTION.test(stack);
                } else if (slot == 3) {
                    // potion
                    return Slots.VIAL_POTION.test(stack);
                } else if (slot == 4) {
                    // dust
                    return Slots.DUST.test(stack);
                } else if (slot == 5) {
                    // copper
                    return Slots.COPPER.test(stack);
                }
                return false;
            }
        };
        // O has 27 slots and accepts any stack when the mode enables it.
        this.inventoryO = new Content(mode.hasOSlots() ? 27 : 0) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                if (!getMode().hasOSlots()) {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public final Mode getMode() {
        return this.mode;
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean setState(int state) {
        // The change is computed before overwriting; newTrackedData depends on it to notify only
        // when the word differs.
        boolean result = this.state != state;
        this.state = state;
        return result;
    }

    @Override
    public final int getRecipeState() {
        return this.recipeState;
    }

    @Override
    public final boolean setRecipeState(int recipeState) {
        boolean result = this.recipeState != recipeState;
        this.recipeState = recipeState;
        return result;
    }

    @Override
    public final int getRecipeAdditionalState() {
        return this.recipeAdditionalState;
    }

    @Override
    public final boolean setRecipeAdditionalState(int recipeAdditionalState) {
        boolean result = this.recipeAdditionalState != recipeAdditionalState;
        this.recipeAdditionalState = recipeAdditionalState;
        return result;
    }

    @Override
    public Content getInventoryI() {
        return this.inventoryI;
    }

    @Override
    public Content getInventoryW() {
        return this.inventoryW;
    }

    @Override
    public Content getInventoryA() {
        return this.inventoryA;
    }

    @Override
    public Content getInventoryO() {
        return this.inventoryO;
    }

    @Override
    public Content getInventoryV() {
        return this.inventoryV;
    }

    @Override
    public ContainerData newTrackedData(Consumer<Integer> changeListener) {
        // Six entries, two per word: even indexes carry the 16 positions at offset 0 and odd
        // indexes those at offset 16. For example, with state holding 3 in its low half and 5 in
        // its high half, get(0) returns 3 and get(1) returns 5.
        return new ContainerData() {

            @Override
            public int get(int index) {
                switch (index) {
                    case 0:
                        return getValue(getState(), 0, 16);
                    case 1:
                        return getValue(getState(), 16, 16);
                    case 2:
                        return getValue(getRecipeState(), 0, 16);
                    case 3:
                        return getValue(getRecipeState(), 16, 16);
                    case 4:
                        return getValue(getRecipeAdditionalState(), 0, 16);
                    case 5:
                        return getValue(getRecipeAdditionalState(), 16, 16);
                }
                // Indexes outside 0 to 5 read as 0.
                return 0;
            }

            @Override
            public void set(int index, int value) {
                // Writing one half keeps the other half of its word, and unknown indexes fall
                // through the switch and are ignored.
                switch (index) {
                    case 0:
                        // The listener receives the entry index only when the word actually
                        // changed, so writing the same value again notifies nothing.
                        if (setState(setValue(getState(), 0, 16, value))) {
                            changeListener.accept(0);
                        }
                        break;
                    case 1:
                        if (setState(setValue(getState(), 16, 16, value))) {
                            changeListener.accept(1);
                        }
                        break;
                    case 2:
                        if (setRecipeState(setValue(getRecipeState(), 0, 16, value))) {
                            changeListener.accept(2);
                        }
                        break;
                    case 3:
                        if (setRecipeState(setValue(getRecipeState(), 16, 16, value))) {
                            changeListener.accept(3);
                        }
                        break;
                    case 4:
                        if (setRecipeAdditionalState(setValue(getRecipeAdditionalState(), 0, 16, value))) {
                            changeListener.accept(4);
                        }
                        break;
                    case 5:
                        if (setRecipeAdditionalState(setValue(getRecipeAdditionalState(), 16, 16, value))) {
                            changeListener.accept(5);
                        }
                        break;
                }
            }

            @Override
            public int getCount() {
                // Must match the six cases handled by get and set.
                return 6;
            }
        };
    }
}
