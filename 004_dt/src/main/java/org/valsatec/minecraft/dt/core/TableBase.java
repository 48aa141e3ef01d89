package org.valsatec.minecraft.dt.core;

import java.util.function.Consumer;

import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

import org.valsatec.minecraft.dt.capability.Slots;
import org.valsatec.minecraft.dt.util.Utils;

public class TableBase implements Table
{
    protected final Utils.Content inventoryV;   //	V
    protected final Utils.Content inventoryI;   //	I
    protected final Utils.Content inventoryW;   //	W
    protected final Utils.Content inventoryA;   //	A
    protected final Utils.Content inventoryO;   //	O
    protected final Mode mode;
    /**
     * Whole-table state; it is read and written through newTrackedData in two parts (indices 0 and
     * 1), and recipeState and recipeAdditionalState follow the same pattern at indices 2–3 and
     * 4–5.
     */
    protected int state;
    protected int recipeState;
    protected int recipeAdditionalState;

    public TableBase(final Mode mode)
    {
        this.mode = mode;

        this.inventoryV = new Utils.Content(9);
        this.inventoryI = new Utils.Content(28)
        {
            @Override
            public boolean canPlaceItem(final int slot, final ItemStack stack)
            {
                return TableBase.this.getMode().hasISlots() || slot <= 0;
            }
        };
        // A mode without W slots gets an empty inventory, and the hasWSlots check below rejects
        // items as well.
        this.inventoryW = new Utils.Content(mode.hasWSlots() ? 10 : 0)
        {
            @Override
            public boolean canPlaceItem(final int slot, final ItemStack stack)
            {
                if (!TableBase.this.getMode().hasWSlots())
                    return false;
                // index is incremented in each test, so the branches below stand for slots 0, 1,
                // 2, 3 and 4 in order, and any other slot (5 to 9) falls to the final else.
                int index = 0;
                if (slot == index++) return Slots.DISK.test(stack);
                else if (slot == index++) return Slots.BOOK.test(stack);
                else if (slot == index++) return Slots.VIAL_EMPTY.test(stack) && this.getItem(4).isEmpty();
                else if (slot == index++)
                {
                    // Flame fuel is tried first. If the stack is not flame fuel, a blaze-fuel mode
                    // can still accept it as blaze fuel. A mode with neither fuel type rejects
                    // everything here.
                    if (mode.hasFuelFlame() && Slots.FUEL_FLAME.test(stack)) return true;
                    else if (mode.hasFuelBlaze()) return Slots.FUEL_BLAZE.test(stack);
                    return false;
                }
                else if (slot == index++) return Slots.BOND.test(stack) && this.getItem(2).isEmpty();
                else return Slots.DISK.test(stack) || Slots.BOOK.test(stack) || Slots.VIAL_EMPTY.test(stack) || Slots.BOND.test(stack);
            }
        };
        this.inventoryA = new Utils.Content(mode.hasASlots() ? 11 : 0)
        {
            @Override
            public boolean canPlaceItem(final int slot, final ItemStack stack)
            {
                if (!TableBase.this.getMode().hasASlots())
                    return false;
                // Slot 0 takes blaze fuel, slots 1 to 3 take potion vials, slot 4 takes dust and
                // slot 5 takes gold. Slots 6 to 10 accept any of those kinds.
                if (slot == 0) return Slots.FUEL_BLAZE.test(stack);
                else if (slot == 1) return Slots.VIAL_POTION.test(stack);
                else if (slot == 2) return Slots.VIAL_POTION.test(stack);
                else if (slot == 3) return Slots.VIAL_POTION.test(stack);
                else if (slot == 4) return Slots.DUST.test(stack);
                else if (slot == 5) return Slots.GOLD.test(stack);
                else return Slots.FUEL_BLAZE.test(stack) || Slots.VIAL_POTION.test(stack) || Slots.DUST.test(stack) || Slots.GOLD.test(stack);
            }
        };
        // Output-style inventory of 27 slots with no per-item filter. It accepts any stack only
        // when the mode has O slots, and it is empty otherwise.
        this.inventoryO = new Utils.Content(mode.hasOSlots() ? 27 : 0)
        {
            @Override
            public boolean canPlaceItem(final int slot, final ItemStack stack)
            {
                return TableBase.this.getMode().hasOSlots();
            }
        };
    }

    @Override
    public final Mode getMode()
    {
        return this.mode;
    }

    @Override
    public final int getState()
    {
        return this.state;
    }

    /**
     * Returns true only if the value differs. For example, setting 5 when the state is already 5
     * returns false, which the tracked data uses to skip its change listener.
     */
    @Override
    public final boolean setState(final int state)
    {
        final boolean result = this.state != state;
        this.state = state;
        return result;
    }

    @Override
    public final int getRecipeState()
    {
        return this.recipeState;
    }

    @Override
    public final boolean setRecipeState(int recipeState)
    {
        final boolean result = this.recipeState != recipeState;
        this.recipeState = recipeState;
        return result;
    }

    @Override
    public final int getRecipeAdditionalState()
    {
        return this.recipeAdditionalState;
    }

    @Override
    public final boolean setRecipeAdditionalState(int recipeAdditionalState)
    {
        final boolean result = this.recipeAdditionalState != recipeAdditionalState;
        this.recipeAdditionalState = recipeAdditionalState;
        return result;
    }

    @Override
    public Utils.Content getInventoryI()
    {
        return this.inventoryI;
    }

    @Override
    public Utils.Content getInventoryW()
    {
        return this.inventoryW;
    }

    @Override
    public Utils.Content getInventoryA()
    {
        return this.inventoryA;
    }

    @Override
    public Utils.Content getInventoryO()
    {
        return this.inventoryO;
    }

    @Override
    public Utils.Content getInventoryV()
    {
        return this.inventoryV;
    }

    @Override
    public ContainerData newTrackedData(final Consumer<Integer> changeListener)
    {
        return new ContainerData()
        {
            @Override
            public int get(final int index)
            {
                // Indices 0–1, 2–3 and 4–5 map to the low-offset and high-offset parts of state,
                // recipeState and recipeAdditionalState. Any other index reads as 0.
                switch(index)
                {
                    case 0:
                        return Utils.getValue(TableBase.this.getState(), 0, 16);
                    case 1:
                        return Utils.getValue(TableBase.this.getState(), 16, 16);
                    case 2:
                        return Utils.getValue(TableBase.this.getRecipeState(), 0, 16);
                    case 3:
                        return Utils.getValue(TableBase.this.getRecipeState(), 16, 16);
                    case 4:
                        return Utils.getValue(TableBase.this.getRecipeAdditionalState(), 0, 16);
                    case 5:
                        return Utils.getValue(TableBase.this.getRecipeAdditionalState(), 16, 16);
                    default:
                        return 0;
                }
            }

            @Override
            public void set(final int index, final int value)
            {
                // Each part is merged back into the current int before the setter is called, so
                // writing one part keeps the other. The listener gets the index only when the
                // merged value changed, and unknown indices are ignored.
                switch(index)
                {
                    case 0:
                        if(TableBase.this.setState(Utils.setValue(TableBase.this.getState(), 0, 16, value)))
                            changeListener.accept(0);
                        break;
                    case 1:
                        if(TableBase.this.setState(Utils.setValue(TableBase.this.getState(), 16, 16, value)))
                            changeListener.accept(1);
                        break;
                    case 2:
                        if(TableBase.this.setRecipeState(Utils.setValue(TableBase.this.getRecipeState(), 0, 16, value)))
                            changeListener.accept(2);
                        break;
                    case 3:
                        if(TableBase.this.setRecipeState(Utils.setValue(TableBase.this.getRecipeState(), 16, 16, value)))
                            changeListener.accept(3);
                        break;
                    case 4:
                        if(TableBase.this.setRecipeAdditionalState(Utils.setValue(TableBase.this.getRecipeAdditionalState(), 0, 16, value)))
                            changeListener.accept(4);
                        break;
                    case 5:
                        if(TableBase.this.setRecipeAdditionalState(Utils.setValue(TableBase.this.getRecipeAdditionalState(), 16, 16, value)))
                            changeListener.accept(5);
                        break;
                }
            }

            @Override
            public int getCount()
            {
                // Must match the six indices handled in get and set.
                return 6;
            }
        };
    }
}
