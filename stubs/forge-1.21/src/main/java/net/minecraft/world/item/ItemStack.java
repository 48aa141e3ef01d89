// Stand-in for Minecraft's item stack: item, count and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, item == null || item.asItem() == null ? new HashMap<>() : new HashMap<>(item.asItem().components));
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item == Items.AIR ? null : item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> getItemHolder() {
        return getItem().builtInRegistryHolder();
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new HashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) {
            copy.setCount(count);
        }
        return isEmpty() ? EMPTY : copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return getItemHolder().is(tag);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T or) {
        T value = get(type);
        return value != null ? value : or;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.forEach((k, v) -> set(builder, k, v));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        // Any damageable stack is unstackable here; the game lets one stack while it is undamaged.
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public boolean isDamageableItem() {
        // Unlike the game, an unbreakable component does not stop a stack from counting as
        // damageable.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public float getXpRepairRatio() {
        return 2.0f;
    }

    public boolean isEnchanted() {
        ItemEnchantments e = get(DataComponents.ENCHANTMENTS);
        return e != null && !e.isEmpty();
    }

    public boolean hasFoil() {
        return getItem().isFoil(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return getItem().hasCraftingRemainingItem() ? new ItemStack(getItem().getCraftingRemainingItem()) : EMPTY;
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    public Component getDisplayName() {
        // Plain brackets, without the game's rarity colour, hover text or italics for a custom
        // name.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public Component getHoverName() {
        // Ignores a custom name component, which the game shows first.
        return getItem().getName(this);
    }

    public void onCraftedBy(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, int amount) {
        // The amount is ignored; the game awards it as the crafted statistic.
        getItem().onCraftedBy(this, level, player);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Saves item, count and the components' values, the stand-in's way, into a tag. */
    public Tag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        StandInComponents.write(tag, components);
        return tag;
    }

    public Tag save(HolderLookup.Provider provider, Tag into) {
        CompoundTag tag = (CompoundTag) save(provider);
        ((CompoundTag) into).getAllKeys().forEach(k -> tag.put(k, ((CompoundTag) into).get(k)));
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider provider, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) {
            return Optional.empty();
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(c.getString("id")));
        if (item == null) {
            return Optional.empty();
        }
        ItemStack stack = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        StandInComponents.read(c, stack.components);
        item.verifyComponentsAfterLoad(stack);
        return Optional.of(stack);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        // Follows item and count, so it changes as the count does; the game keeps the identity
        // hash.
        return Objects.hashCode(item) * 31 + count;
    }
}
