// Stand-in for Minecraft's ItemStack: item, count and data components.
package net.minecraft.world.item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.equipment.Equippable;

import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.entity.player.Player;
import net.minecraft.tags.TagKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerLevel;
import java.util.function.Consumer;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.ItemLike;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> Identifier.CODEC.parse(ops, map.get("id")).flatMap(id -> {
                Item item = BuiltInRegistries.ITEM.getValue(id);
                int count = map.get("count") == null ? 1 : Codec.INT.parse(ops, map.get("count")).result().orElse(1);
                return item == null ? DataResult.error(() -> "Unknown item " + id) : DataResult.success(new ItemStack(item, count));
            })).map(stack -> {
                ops.getMap(input).result().ifPresent(map -> readComponents(ops, map, stack));
                return stack;
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack input) {
            return MAP_CODEC.codec().encodeStart(ops, input);
        }
    };

    /** An item stack as fields: id, count and the components the stand-in saves (custom data, damage, name, repair cost). */
    public static final com.mojang.serialization.MapCodec<ItemStack> MAP_CODEC = new com.mojang.serialization.MapCodec<>() {
        @Override
        public <T> DataResult<ItemStack> decode(DynamicOps<T> ops, com.mojang.serialization.MapLike<T> input) {
            T id = input.get("id");
            if (id == null) {
                return DataResult.error(() -> "No item id");
            }
            return Identifier.CODEC.parse(ops, id).flatMap(location -> {
                Item item = BuiltInRegistries.ITEM.getValue(location);
                if (item == null) {
                    return DataResult.error(() -> "Unknown item " + location);
                }
                int count = input.get("count") == null ? 1 : Codec.INT.parse(ops, input.get("count")).result().orElse(1);
                ItemStack stack = new ItemStack(item, count);
                readComponents(ops, input, stack);
                return DataResult.success(stack);
            });
        }

        @Override
        public <T> DataResult<java.util.Map<String, T>> encode(ItemStack input, DynamicOps<T> ops, java.util.Map<String, T> output) {
            if (input.isEmpty()) {
                return DataResult.error(() -> "Empty stack");
            }
            output.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(input.getItem()).toString()));
            output.put("count", ops.createNumeric(input.getCount()));
            java.util.Map<String, T> components = new java.util.LinkedHashMap<>();
            net.minecraft.world.item.component.CustomData data = input.get(DataComponents.CUSTOM_DATA);
            // Saves custom data only when the ops build NBT tags, so JSON output drops it; the
            // game encodes it in any format.
            if (data != null && ops.createMap(java.util.Map.of()) instanceof net.minecraft.nbt.Tag) {
                @SuppressWarnings("unchecked")
                T tag = (T) data.copyTag();
                components.put("minecraft:custom_data", tag);
            }
            if (input.isDamageableItem() && input.getDamageValue() > 0) {
                components.put("minecraft:damage", ops.createNumeric(input.getDamageValue()));
            }
            Integer repairCost = input.get(DataComponents.REPAIR_COST);
            if (repairCost != null) {
                components.put("minecraft:repair_cost", ops.createNumeric(repairCost));
            }
            Component name = input.get(DataComponents.CUSTOM_NAME);
            if (name != null) {
                // Saves the name as plain text, losing its style; the game stores the full text
                // component.
                components.put("minecraft:custom_name", ops.createString(name.getString()));
            }
            if (!components.isEmpty()) {
                output.put("components", ops.createMap(components));
            }
            return DataResult.success(output);
        }
    };

    private static <T> void readComponents(DynamicOps<T> ops, com.mojang.serialization.MapLike<T> input, ItemStack stack) {
        T components = input.get("components");
        if (components == null) {
            return;
        }
        // Reads back only these four components; the game decodes every component the stack
        // carries.
        ops.getMap(components).result().ifPresent(map -> {
            if (map.get("minecraft:custom_data") instanceof net.minecraft.nbt.CompoundTag tag) {
                stack.set(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
            }
            if (map.get("minecraft:damage") != null) {
                Codec.INT.parse(ops, map.get("minecraft:damage")).result().ifPresent(stack::setDamageValue);
            }
            if (map.get("minecraft:repair_cost") != null) {
                Codec.INT.parse(ops, map.get("minecraft:repair_cost")).result().ifPresent(cost -> stack.set(DataComponents.REPAIR_COST, cost));
            }
            if (map.get("minecraft:custom_name") != null) {
                Codec.STRING.parse(ops, map.get("minecraft:custom_name")).result().ifPresent(name -> stack.set(DataComponents.CUSTOM_NAME, Component.literal(name)));
            }
        });
    }

    /** The item, as a holder: mods read this field by name. */
    private final Holder<Item> item;
    private final DataComponentMap components;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(Holder<Item> item, int count) {
        this(item.value(), count);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null || item.asItem() == null ? null : Holder.direct(item.asItem());
        this.count = count;
        this.components = this.item == null ? new DataComponentMap() : this.item.value().components().copy();
    }

    /** The item, air for an empty stack. */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item.value();
    }

    public boolean is(Item other) {
        return item != null && item.value() == other;
    }

    public boolean isEmpty() {
        // A stack of air with a positive count is not empty here, though the game counts air as
        // empty.
        return item == null || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item == null ? components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1) : item.value().getMaxStackSize(this);
    }

    public Rarity getRarity() {
        // Enchantments never raise the rarity here; in the game an enchanted common or uncommon
        // stack is rare, and a rare one epic.
        return components.getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public <T> T get(DataComponentType<? extends T> type) {
        return components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        return components.getOrDefault(type, fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.has(type);
    }

    public Component getItemName() {
        // Throws on an empty stack here, as it has no item; the game gives air's name.
        return item.value().getName(this);
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItemName();
    }

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.set(type, value);
    }

    public ItemStack copy() {
        // Copies an empty stack into a new one; the game returns EMPTY itself.
        ItemStack copy = new ItemStack(item == null ? null : item.value(), count);
        copy.components.copyFrom(components);
        return copy;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.byKey(net.minecraft.core.registries.Registries.ITEM).get(tag).map(set -> set.contents().stream().anyMatch(h -> h.value() == item.value())).orElse(false);
    }

    public boolean is(Holder<Item> holder) {
        return item != null && item.value() == holder.value();
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /** Takes up to the amount off this stack as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack split = copyWithCount(taken);
        shrink(taken);
        return split;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1 && !isDamageableItem();
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() || a.isEmpty() && b.isEmpty();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item.value() == b.item.value() && a.components.equals(b.components);
    }

    public static boolean isSameItemSameComponents(ItemStack stack, ItemStackTemplate template) {
        return template != null && isSameItemSameComponents(stack, template.create());
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** Damages the stack; when it breaks it shrinks by one and the callback gets the item. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0 || player != null && player.hasInfiniteMaterials()) {
            return;
        }
        // No enchantment lowers the damage here; the game lets ones such as Unbreaking reduce it
        // first.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public boolean isEnchantable() {
        return isDamageableItem() && getEnchantments().isEmpty() || is(Items.BOOK);
    }

    public boolean isValidRepairItem(ItemStack repair) {
        return getItem().isValidRepairItem(this, repair);
    }

    public Component getStyledHoverName() {
        // Adds no rarity colour or italics here; the game colours the name by rarity and
        // italicises custom names.
        return getHoverName();
    }

    public ItemUseAnimation getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    public ItemStackTemplate getCraftingRemainder() {
        return getItem().getCraftingRemainder(this);
    }

    @Override
    public int count() {
        return getCount();
    }

    @Override
    public Holder<Item> typeHolder() {
        return Holder.direct(getItem());
    }

    /** The components the item gives every new stack. */
    public DataComponentMap getPrototype() {
        return getItem().components();
    }

    /** Uses up items, unless the entity is a player with infinite materials. */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player) || !player.hasInfiniteMaterials()) {
            shrink(amount);
        }
    }

    public boolean canEquip(EquipmentSlot slot, LivingEntity entity) {
        Equippable equippable = get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.slot() == slot;
    }

    /**
     * Does nothing here; the game awards the crafting statistic.
     */
    public void onCraftedBy(Player player, int amount) {
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public boolean isItemEnabled(FeatureFlagSet flags) {
        // Ignores the flags; the game checks the features the item needs.
        return true;
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        DataComponentType<ItemEnchantments> type = is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
        set(type, getOrDefault(type, ItemEnchantments.EMPTY).with(enchantment, level));
    }

    /** A copy of this stack as another item, keeping count and components. */
    public ItemStack transmuteCopy(ItemLike item) {
        ItemStack copy = new ItemStack(item, count);
        copy.components.copyFrom(components);
        return copy;
    }
}
