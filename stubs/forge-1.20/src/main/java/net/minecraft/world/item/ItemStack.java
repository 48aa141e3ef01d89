// Stand-in for Minecraft's ItemStack: an item, a count and its tag (damage, contents, name).
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
        if (tag.m_128425_("tag", 10)) {
            stack.tag = tag.m_128469_("tag").copy();
        }
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        tag.m_128344_("Count", (byte) count);
        if (this.tag != null) {
            tag.m_128365_("tag", this.tag.copy());
        }
        return tag;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        // An empty stack gives null here, while Minecraft's gives the air item.
        return m_41619_() ? null : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack split = m_41777_();
        split.count = taken;
        shrink(taken);
        return taken == 0 ? f_41583_ : split;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int getMaxDamage() {
        return m_41619_() ? 0 : item.getMaxDamage();
    }

    /** Adds damage; true when the stack is used up (the caller then takes it away). */
    public boolean m_220157_(int amount, RandomSource random, @Nullable ServerPlayer player) {
        // random and player go unused: Minecraft's version rolls Unbreaking to skip points of
        // damage, spares stacks tagged Unbreakable and fires the player's durability advancement
        // trigger.
        if (getMaxDamage() <= 0) {
            return false;
        }
        int damage = m_41773_() + amount;
        m_41721_(damage);
        return damage >= getMaxDamage();
    }

    public float m_41691_(BlockState state) {
        return m_41619_() ? 1.0F : item.getDestroySpeed(this, state);
    }

    public boolean m_41735_(BlockState state) {
        return !m_41619_() && item.isCorrectToolForDrops(this, state);
    }

    public boolean m_41790_() {
        // An empty Enchantments list counts as enchanted here, while Minecraft requires it to hold
        // at least one entry.
        return tag != null && tag.m_128425_("Enchantments", 9);
    }

    public String m_41778_() {
        return item.m_5671_(this);
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128425_("Name", 8);
    }

    public Component m_41786_() {
        return m_41788_() ? Component.Serializer.m_130701_(tag.m_128469_("display").m_128461_("Name")) : Component.m_237115_(m_41778_());
    }

    @Override
    public String toString() {
        return getCount() + " " + item;
    }
}
