// Stand-in for Minecraft's item entity: a stack in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }

    public static boolean areMergable(ItemStack a, ItemStack b) {
        return ItemStack.isSameItemSameComponents(a, b) && a.getCount() + b.getCount() <= a.getMaxStackSize();
    }

    /** Moves up to the limit from the second stack onto the first; returns the first. */
    public static ItemStack merge(ItemStack to, ItemStack from, int limit) {
        int n = Math.min(Math.min(limit, to.getMaxStackSize()) - to.getCount(), from.getCount());
        ItemStack result = to.copyWithCount(to.getCount() + n);
        from.shrink(n);
        return result;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }
}
