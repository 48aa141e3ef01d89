/*
 * Pairs a required Item with a count, plus an optional item tag and NBT compound that can be set
 * after construction. Stacks turn into ItemStack through toItemStack, and into and back from the
 * text form namespace:path:count through toString and asString. Equality, hashing and ordering
 * look only at item and count, so the two optional fields never change map keys or sort order.
 * Ordering runs by registry name, then by count.
 */
package org.valsatec.minecraft.recycler.recipe;

import java.util.Comparator;
import java.util.Objects;

import javax.annotation.Nonnull;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class SimpleStack implements Comparable<SimpleStack> {
    /**
     * Shared constant built through the ItemStack constructor, so its item and count come from
     * ItemStack.field_190927_a.
     */
    public static final SimpleStack EMPTY = new SimpleStack(ItemStack.field_190927_a);

    private final Item item;
    private final int count;
    /**
     * Optional and set after construction; toItemStack and merge do not carry it over, and equals,
     * hashCode and compareTo ignore it.
     */
    private ITag<Item> itemTag;
    /**
     * Optional NBT that toItemStack attaches only when it is non-null; merge drops it and equals
     * ignores it.
     */
    private CompoundNBT tag;

    public SimpleStack(@Nonnull Item item, int count) {
        // A null item fails at once with NullPointerException, but the count is stored unchecked,
        // so zero or negative values are kept as given.
        this.item = Objects.requireNonNull(item);
        this.count = count;
    }

    public SimpleStack(@Nonnull ItemStack stack) {
        this(stack.func_77973_b(), stack.func_190916_E());
    }

    public SimpleStack(@Nonnull Item item) {
        this(item, 1);
    }

    public SimpleStack(@Nonnull Block block, int count) {
        this(block.func_199767_j(), count);
    }

    public SimpleStack(@Nonnull Block block) {
        this(block, 1);
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public ITag<Item> getItemTag() {
        return itemTag;
    }

    public void setItemTag(ITag<Item> itemTag) {
        this.itemTag = itemTag;
    }

    public CompoundNBT getTag() {
        return tag;
    }

    public void setTag(CompoundNBT tag) {
        this.tag = tag;
    }

    /**
     * The stack is empty when its item is Items.field_190931_a or its count is exactly zero; a
     * negative count does not make it empty.
     */
    public boolean isEmpty() {
        return item == null || item == Items.field_190931_a || count == 0;
    }

    public ItemStack toItemStack() {
        ItemStack itemStack = new ItemStack(item, count);
        if (tag != null) {
            itemStack.func_77982_d(tag);
        }
        return itemStack;
    }

    @Override
    public String toString() {
        // With assertions turned off, an item without a registry name reaches rl.toString() and
        // throws NullPointerException instead.
        ResourceLocation rl = item.getRegistryName();
        assert rl != null;
        return rl.toString() + ':' + count;
    }

    /**
     * Parses the toString form: "minecraft:stone:3" splits into three parts and gives count 3,
     * while "minecraft:stone" gives count 1. Any other number of parts, or a null registry lookup,
     * returns a stack built from ItemStack.field_190927_a. A non-numeric third part throws
     * NumberFormatException.
     */
    public static SimpleStack asString(String string) {
        String[] parts = string.split(":");
        if (parts.length == 2 || parts.length == 3) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts[1]));
            if (item != null) {
                return new SimpleStack(item, parts.length == 3 ? Integer.parseInt(parts[2]) : 1);
            }
        }
        return new SimpleStack(ItemStack.field_190927_a);
    }

    /**
     * Both stacks must hold the same Item instance or IllegalArgumentException is thrown. The
     * result holds the summed count, e.g. 3 and 5 give 8, and has neither tag nor item tag.
     */
    public static SimpleStack merge(SimpleStack t, SimpleStack o) {
        if (t.getItem() != o.getItem()) {
            throw new IllegalArgumentException();
        }
        return new SimpleStack(t.getItem(), t.getCount() + o.getCount());
    }

    /**
     * Orders items by the natural order of their registry names.
     */
    private static final Comparator<Item> C_ITEM = Comparator.comparing(ForgeRegistryEntry::getRegistryName);

    @Override
    public int compareTo(SimpleStack o) {
        int r = C_ITEM.compare(getItem(), o.getItem());
        if (r != 0) {
            return r;
        }
        // For the same item, order is ascending by count: stone:3 sorts before stone:5 because 3 -
        // 5 = -2.
        return count - o.count;
    }

    @Override
    public int hashCode() {
        return Objects.hash(count, item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        SimpleStack other = (SimpleStack) o;
        // Items are compared by identity, and tag and itemTag are not compared, which keeps equals
        // consistent with hashCode on count and item.
        return item == other.item && count == other.count;
    }
}
