// Stand-in for Minecraft's SimpleContainer: a list of stacks that tells its listeners of each change.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public void m_19164_(ContainerListener listener) {
        listeners.add(listener);
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Unlike Minecraft, a stack larger than getMaxStackSize is stored as is rather than cut
        // down to it.
        items.set(slot, stack);
        m_6596_();
    }

    @Override
    public void m_6596_() {
        listeners.forEach(l -> l.m_5757_(this));
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }
}
