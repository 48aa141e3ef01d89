/*
 * Static helpers shared across the mod, kept in an abstract class whose private constructor blocks
 * instances. The container routines form a pipeline: canInsert copies a slot range into a scratch
 * SimpleContainer and replays updateThenInsert on copies, which first tops up matching partial
 * stacks with update and only then fills empty slots with insert. Item custom data is read through
 * copies (getTag, forTag, TagMapper) and written only through setTag, whose consumer can be built
 * from the forTag and forTagList combinators. Other helpers cover XP repair and Unbreaking-aware
 * damage, bit fields packed into an int, colour distances used by snap, mod-namespaced keys, a
 * byte-slotted container with its own listeners, reflection lookups that return null or empty on
 * failure, and a cartesian product over per-element variants.
 */
package org.valsatec.minecraft.dt.util;

import com.google.common.collect.Lists;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.registry.ModIntegrations;

public abstract class Utils {

    /**
     * Scans from the last slot down, so the highest matching index is returned. When nothing
     * matches, the loop ends with i at -1, and that is the result, which is also what an empty
     * container gives.
     */
    public static int getItemSlot(Container container, Predicate<ItemStack> predicate) {
        int i;
        for (i = container.getContainerSize() - 1; i >= 0; i--) {
            ItemStack stack = container.getItem(i);
            if (predicate.test(stack)) {
                break;
            }
        }
        return i;
    }

    /**
     * Matches by reference identity, not by item or count, so only the exact stack object held in
     * a slot is found; a copy never matches.
     */
    public static Predicate<ItemStack> sameAs(ItemStack itemStack) {
        return i -> i == itemStack;
    }

    /**
     * Yields the main hand, then the off hand, then whatever the accessories integration supplies,
     * keeping those whose item holder passes criteria. Both streams are built once when this is
     * called, so the returned Iterable must be iterated only once.
     */
    public static Iterable<ItemStack> getActiveSlots(LivingEntity entity, Predicate<Holder<Item>> criteria) {
        Stream<ItemStack> s1 = Stream.of(entity.getMainHandItem(), entity.getOffhandItem());
        Stream<ItemStack> s2 = ModIntegrations.getAccessoriesSlots(entity);
        return () -> Stream.concat(s1, s2).filter(s -> criteria.test(s.getItemHolder())).iterator();
    }

    public static boolean canInsert(Container container, ItemStack stack) {
        return canInsert(container, List.of(stack));
    }

    public static boolean canInsert(Container container, List<ItemStack> stacks) {
        return canInsert(container, stacks, 0, container.getContainerSize());
    }

    /**
     * Works on copies: slots b to e-1 are copied into a scratch container of e-b slots (b=2, e=5
     * gives three slots, original slot 2 at index 0), and each stack is copied before insertion,
     * so neither the real container nor the caller's stacks change. Stacks are placed in list
     * order, so later ones see the room already taken by earlier ones. Returns false at the first
     * stack that does not fully fit; b equal to e gives a zero-slot scratch container in which
     * only empty stacks succeed.
     */
    public static boolean canInsert(Container container, List<ItemStack> stacks, int b, int e) {
        if (b > e) {
            throw new IllegalArgumentException();
        }
        Container c = new SimpleContainer(e - b);
        for (int i = b; i < e; i++) {
            c.setItem(i - b, container.getItem(i).copy());
        }
        for (ItemStack stack : stacks) {
            ItemStack s = stack.copy();
            if (!updateThenInsert(c, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both steps move items out of stack in place. On a partial fit the container keeps what was
     * placed, stack holds the remainder and the result is false.
     */
    public static boolean updateThenInsert(Container container, ItemStack stack) {
        return updateThenInsert(container, stack, 0, container.getContainerSize());
    }

    public static boolean updateThenInsert(Container container, ItemStack stack, int s, int e) {
        // The short-circuit runs insert only when update left part of the stack, so partial stacks
        // are always filled before any empty slot is used.
        return update(container, stack, s, e) || insert(container, stack, s, e);
    }


    public static boolean update(Container container, ItemStack stack) {
        return update(container, stack, 0, container.getContainerSize());
    }

    /**
     * Merges stack into slots in [s, e) holding the same item with the same components. If the
     * combined count fits, everything moves and the scan stops; otherwise a slot that is not yet
     * full is topped up and the scan continues. Example with a maximum of 64: a slot with 50 and a
     * stack of 20 gives 70, so the slot becomes 64 and the stack shrinks by 14 to 6. Returns true
     * only when the stack is fully absorbed; an empty stack returns true at once.
     */
    public static boolean update(Container container, ItemStack stack, int s, int e) {
        if (!stack.isEmpty()) {
            for (int i = s; i < e; i++) {
                ItemStack containerStack = container.getItem(i);
                if (ItemStack.isSameItemSameComponents(stack, containerStack)) {
                    int count = containerStack.getCount() + stack.getCount();
                    if (count <= stack.getMaxStackSize()) {
                        stack.setCount(0);
                        containerStack.setCount(count);
                        container.setChanged();
                        break;
                    } else if (containerStack.getCount() < stack.getMaxStackSize()) {
                        stack.shrink(stack.getMaxStackSize() - containerStack.getCount());
                        containerStack.setCount(stack.getMaxStackSize());
                        container.setChanged();
                    }
                }
            }
        }
        return stack.isEmpty();
    }


    public static boolean insert(Container container, ItemStack stack) {
        return insert(container, stack, 0, container.getContainerSize());
    }

    /**
     * Fills only empty slots that accept the item, never merging into partial stacks. Each
     * placement splits off at most one maximum stack: 100 items with a maximum of 64 put 64 into
     * the first free slot and the remaining 36 into the next.
     */
    public static boolean insert(Container container, ItemStack stack, int s, int e) {
        if (!stack.isEmpty()) {
            for (int i = s; i < e; i++) {
                ItemStack inventoryStack = container.getItem(i);
                if (inventoryStack.isEmpty() && container.canPlaceItem(i, stack)) {
                    container.setItem(i, stack.split(Math.min(stack.getMaxStackSize(), stack.getCount())));
                    container.setChanged();
                    if (stack.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return stack.isEmpty();
    }

    private Utils() {
    }

    /**
     * Shared random source used for the Unbreaking rolls in hurt.
     */
    public static final RandomSource random = RandomSource.create();

    /**
     * Returns the XP left after repairing. Only a damaged item with an XP-repair enchantment is
     * touched; the XP is converted to durability with the item's repair ratio, then adjusted by
     * the enchantment helper. Repair is capped by the current damage and the XP spent is scaled to
     * match, with integer division. Example, assuming the helper leaves the value unchanged:
     * amount 10 and ratio 2 give maxRepair 20; damage 5 gives repair 5, and 10 - 5*10/20 = 8 XP is
     * returned.
     */
    public static int tryRepairItem(ItemStack slotItem, int amount, ServerLevel level) {
        if (slotItem.isDamaged() && hasXpRepairEffect(slotItem, level)) {
            int maxRepair = EnchantmentHelper.modifyDurabilityToRepairFromXp(level, slotItem, (int) (amount * slotItem.getXpRepairRatio()));
            if (maxRepair > 0) {
                int repair = Math.min(maxRepair, slotItem.getDamageValue());
                if (repair > 0) {
                    slotItem.setDamageValue(slotItem.getDamageValue() - repair);
                    amount -= repair * amount / maxRepair;
                }
            }
        }
        return amount;
    }

    /**
     * Looks for the REPAIR_WITH_XP effect on any enchantment on the stack, so any data-driven
     * enchantment carrying that effect counts, not one fixed key.
     */
    public static boolean hasXpRepairEffect(ItemStack itemStack, ServerLevel level) {
        ItemEnchantments enchantments = itemStack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            if (enchantment.value().effects().has(EnchantmentEffectComponents.REPAIR_WITH_XP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the ENCHANTMENTS component, so enchantments held in a book's stored-enchantments
     * component are not seen. Returns 0 when the enchantment or the component is absent.
     */
    public static int getEnchantmentLevel(ItemStack itemStack, ResourceKey<Enchantment> enchantment) {
        ItemEnchantments itemenchantments = itemStack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> e : itemenchantments.entrySet()) {
            if (e.getKey().is(enchantment)) {
                return e.getIntValue();
            }
        }
        return 0;
    }

    /**
     * Same lookup as getEnchantmentLevel, but any level counts as present.
     */
    public static boolean hasEnchantment(ItemStack itemStack, ResourceKey<Enchantment> enchantment) {
        ItemEnchantments itemenchantments = itemStack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        for (Object2IntMap.Entry<Holder<Enchantment>> e : itemenchantments.entrySet()) {
            if (e.getKey().is(enchantment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the new damage reaches or passes the maximum, that is, when the item
     * breaks. Items that cannot take damage are left unchanged and give false.
     */
    public static boolean hurt(ItemStack itemStack, int value) {
        if (!itemStack.isDamageableItem()) {
            return false;
        } else {
            if (value > 0) {
                // With Unbreaking level i, each point of damage is skipped when nextInt(i + 1) is
                // above zero, a chance of i/(i+1); at level 3 each point is skipped three times in
                // four. If every point is skipped, the item is left unchanged and false is
                // returned. A zero or negative value skips the rolls and is added directly.
                int i = getEnchantmentLevel(itemStack, Enchantments.UNBREAKING);
                int j = 0;
                for (int k = 0; i > 0 && k < value; ++k) {
                    if (random.nextInt(i + 1) > 0) {
                        ++j;
                    }
                }
                value -= j;
                if (value <= 0) {
                    return false;
                }
            }
            int l = itemStack.getDamageValue() + value;
            itemStack.setDamageValue(l);
            return l >= itemStack.getMaxDamage();
        }
    }

    /**
     * Writes the low len bits of value into target at bit pos and keeps every other bit. Example:
     * target 240 (11110000), pos 4, len 2, value 1: mask 3, clearing bits 4 to 5 gives 192, and
     * adding 1 << 4 gives 208. Wider values are truncated to len bits. len must stay below 32,
     * since Java takes shift distances mod 32, so 1 << 32 is 1 and the mask would be 0.
     */
    public static int setValue(int target, int pos, int len, int value) {
        int mask = (1 << len) - 1;
        return (target & ~(mask << pos)) | ((value & mask) << pos);
    }

    /**
     * Reads back what setValue wrote: 208 with pos 4 and len 2 gives 208 >> 4 = 13, and 13 & 3 =
     * 1.
     */
    public static int getValue(int target, int pos, int len) {
        int mask = (1 << len) - 1;
        return (target >> pos) & mask;
    }

    public static boolean getValue(int target, int pos) {
        return getValue(target, pos, 1) == 1;
    }

    public static int setValue(int target, int pos, boolean b) {
        return setValue(target, pos, 1, b ? 1 : 0);
    }

    /**
     * Checks only that the custom-data component exists, even if its compound is empty.
     */
    public static boolean hasTag(ItemStack itemStack) {
        return itemStack.has(DataComponents.CUSTOM_DATA);
    }

    /**
     * Looks for a top-level key only; a stack without custom data gives false.
     */
    public static boolean hasTag(ItemStack itemStack, String tag) {
        return getTag(itemStack, t -> t.contains(tag), false);
    }

    /**
     * Returns the sum of absolute channel differences with no division. Example: (10,20,30)
     * against (13,16,30) gives 3 + 4 + 0 = 7. Channels are read through the extractors, not from
     * Color directly.
     */
    public static <T extends Color> int avg(T c1, T c2, ToIntFunction<T> r, ToIntFunction<T> g, ToIntFunction<T> b) {
        float sum = 0;
        sum += Math.abs(r.applyAsInt(c1) - r.applyAsInt(c2));
        sum += Math.abs(g.applyAsInt(c1) - g.applyAsInt(c2));
        sum += Math.abs(b.applyAsInt(c1) - b.applyAsInt(c2));
        return (int) sum;
    }

    /**
     * Sum of squared channel differences with no square root; the same example gives 9 + 16 + 0 =
     * 25.
     */
    public static <T> int std(T c1, T c2, ToIntFunction<T> r, ToIntFunction<T> g, ToIntFunction<T> b) {
        float sum = 0;
        sum += (r.applyAsInt(c1) - r.applyAsInt(c2)) * (r.applyAsInt(c1) - r.applyAsInt(c2));
        sum += (g.applyAsInt(c1) - g.applyAsInt(c2)) * (g.applyAsInt(c1) - g.applyAsInt(c2));
        sum += (b.applyAsInt(c1) - b.applyAsInt(c2)) * (b.applyAsInt(c1) - b.applyAsInt(c2));
        return (int) sum;
    }

    /**
     * Squared channel differences weighted 0.30, 0.59 and 0.11, then truncated. The same example
     * gives 2.7 + 9.44 + 0 = 12.14, returned as 12.
     */
    public static <T> int cei(T c1, T c2, ToIntFunction<T> r, ToIntFunction<T> g, ToIntFunction<T> b) {
        float sum = 0;
        sum += (r.applyAsInt(c1) - r.applyAsInt(c2)) * (r.applyAsInt(c1) - r.applyAsInt(c2)) * (float) 0.30;
        sum += (g.applyAsInt(c1) - g.applyAsInt(c2)) * (g.applyAsInt(c1) - g.applyAsInt(c2)) * (float) 0.59;
        sum += (b.applyAsInt(c1) - b.applyAsInt(c2)) * (b.applyAsInt(c1) - b.applyAsInt(c2)) * (float) 0.11;
        return (int) sum;
    }

    /**
     * Splits the palette stream, which it consumes, by chroma: colours under cThreshold form a
     * grey palette, the rest a colour palette, and c is matched only against the group its own
     * chroma selects. A chromatic c darker than HSB brightness 0.4 is lifted to 0.4 with hue and
     * saturation kept, and the match is made against that. The nearest entry by the avg distance
     * wins; with the strict comparison, ties keep the earlier colour. Returns null when the chosen
     * group is empty.
     */
    @Nullable
    public static Color snap(Color c, Stream<Color> s, ToIntFunction<Color> r, ToIntFunction<Color> g, ToIntFunction<Color> b, int cThreshold) {
        List<Color> gPalette = new ArrayList<>();
        List<Color> cPalette = new ArrayList<>();
        s.forEach(t1 -> {
            int chroma = getChroma(r, g, b, t1);
            if (chroma < cThreshold) {
                gPalette.add(t1);
            } else {
                cPalette.add(t1);
            }
        });
        int chroma = getChroma(r, g, b, c);
        List<Color> palette = chroma < cThreshold ? gPalette : cPalette;
        Color x = c;
        if (palette == cPalette) {
            // The HSB conversion reads the Color's own red, green and blue, not the extractors
            // passed in.
            float[] hsbColor = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            if (hsbColor[2] < 0.4) {
                x = Color.getHSBColor(hsbColor[0], hsbColor[1], 0.4F);
            }
        }
        Color dc = null;
        int md = Integer.MAX_VALUE;
        for (Color t : palette) {
            int sd = Utils.avg(x, t, r, g, b);
            if (md > sd) {
                md = sd;
                dc = t;
            }
        }
        return dc;
    }

    /**
     * Chroma as the spread between the largest and smallest channel: (200,50,100) gives 150.
     */
    private static <T> int getChroma(ToIntFunction<T> r, ToIntFunction<T> g, ToIntFunction<T> b, T t) {
        int max = Math.max(r.applyAsInt(t), Math.max(g.applyAsInt(t), b.applyAsInt(t)));
        int min = Math.min(r.applyAsInt(t), Math.min(g.applyAsInt(t), b.applyAsInt(t)));
        return max - min;
    }

    /**
     * Maps colours to ANSI foreground escape codes, eight normal (30 to 37) and eight bright (90
     * to 97). Lookups use Color equality, which compares the packed ARGB value, so a key must
     * match exactly with full alpha, as the three-argument Color constructor gives.
     */
    public static final Map<Color, String> ANSI_MAP = new HashMap<>();

    static {
        ANSI_MAP.put(new Color(0, 0, 0), "\u001B[30m");       // 黑色
        ANSI_MAP.put(new Color(128, 0, 0), "\u001B[31m");     // 红色
        ANSI_MAP.put(new Color(0, 128, 0), "\u001B[32m");     // 绿色
        ANSI_MAP.put(new Color(128, 128, 0), "\u001B[33m");   // 黄色
        ANSI_MAP.put(new Color(0, 0, 128), "\u001B[34m");     // 蓝色
        ANSI_MAP.put(new Color(128, 0, 128), "\u001B[35m");   // 紫色
        ANSI_MAP.put(new Color(0, 128, 128), "\u001B[36m");   // 青色
        ANSI_MAP.put(new Color(192, 192, 192), "\u001B[37m"); // 灰色
        // 高亮颜色（90-97）
        ANSI_MAP.put(new Color(128, 128, 128), "\u001B[90m"); // 高亮黑色/深灰色
        ANSI_MAP.put(new Color(255, 0, 0), "\u001B[91m");     // 高亮红色
        ANSI_MAP.put(new Color(0, 255, 0), "\u001B[92m");     // 高亮绿色
        ANSI_MAP.put(new Color(255, 255, 0), "\u001B[93m");   // 高亮黄色
        ANSI_MAP.put(new Color(0, 0, 255), "\u001B[94m");     // 高亮蓝色
        ANSI_MAP.put(new Color(255, 0, 255), "\u001B[95m");   // 高亮紫色
        ANSI_MAP.put(new Color(0, 255, 255), "\u001B[96m");   // 高亮青色
        ANSI_MAP.put(new Color(255, 255, 255), "\u001B[97m"); // 高亮白色
    }

    /**
     * Rounds n to the nearest value that keeps only its two highest bits, and returns 0 for n of
     * zero or below. Examples: 13 gives 12 and 14 gives 16. Inputs of 0x70000000 and above round
     * up to 2^31, which wraps to Integer.MIN_VALUE.
     */
    public static int snapToTopTwoBits(int n) {
        if (n <= 0) return 0;

        // 1. Find the most significant 1-bit
        int msb = Integer.highestOneBit(n);

        // A power of two already has at most two top bits set
        if (n == msb) return msb;

        // 2. Define masks
        // Top two bits are msb and msb >>> 1
        int secondBit = msb >>> 1;
        // For n of 2 or 3 this is 0, and the guard below then returns the floor unchanged.
        int roundingBit = msb >>> 2;

        // 3. Determine the floor value (clear all bits below the second-highest bit)
        // Keep only the top bit and the second bit
        int topTwoMask = msb | secondBit;
        int floorValue = n & topTwoMask;

        // 4. Check the rounding bit to decide whether to round up
        int remainder = n - floorValue;

        // Addition binds tighter than &, so this is (n + roundingBit) & ~(roundingBit - 1). For
        // 14: msb 8, floor 12, remainder 2 meets roundingBit 2, so 16 & ~1 gives 16.
        if (remainder >= roundingBit && roundingBit > 0) {
            // Add the rounding bit and clear everything below it
            // e.g. 7: msb=4, secondBit=2, floor=6, remainder=1, roundingBit=1 -> 8
            return n + roundingBit & ~(roundingBit - 1);
        } else {
            return floorValue;
        }
    }

    /**
     * Copies only the effect, duration and amplifier; other properties of e, such as ambient or
     * particle visibility, take the three-argument constructor's defaults.
     */
    public static MobEffectInstance cloneEffectInstance(MobEffectInstance e) {
        return new MobEffectInstance(e.getEffect(), e.getDuration(), e.getAmplifier());
    }

    public static MobEffectBuilder copyEffectInstance(MobEffectInstance e) {
        return new MobEffectBuilder(e);
    }

    /**
     * Mutable copy of an effect's duration and amplifier with the effect itself fixed. Each build
     * call creates a new instance, so one builder can produce several variants.
     */
    public static class MobEffectBuilder {
        private final Holder<MobEffect> effect;
        private int duration;
        private int amplifier;

        public MobEffectBuilder(MobEffectInstance mobEffectInstance) {
            this.effect = mobEffectInstance.getEffect();
            this.duration = mobEffectInstance.getDuration();
            this.amplifier = mobEffectInstance.getAmplifier();
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getAmplifier() {
            return amplifier;
        }

        public void setAmplifier(int amplifier) {
            this.amplifier = amplifier;
        }

        public MobEffectInstance build() {
            return new MobEffectInstance(effect, duration, amplifier);
        }
    }

    /**
     * Walks nested compound tags without null checks: the shared empty mapper returns itself from
     * get(name), the fallback from map and null from get(), so a chain such as
     * get("a").get("b").map(f, or) is safe however deep the missing key is.
     */
    public interface TagMapper {
        TagMapper empty = new TagMapper() {
            @Override
            public TagMapper get(String name) {
                return this;
            }

            @Override
            public <T> T map(Function<CompoundTag, T> mapping, T or) {
                return or;
            }

            @Override
            @Nullable
            public CompoundTag get() {
                return null;
            }
        };

        /**
         * Returns a mapper over the named child compound, or the empty mapper when the key is
         * missing.
         */
        TagMapper get(String name);

        <T> T map(Function<CompoundTag, T> mapping, T or);

        /**
         * The wrapped compound, or null for the empty mapper.
         */
        @Nullable
        CompoundTag get();
    }

    /**
     * Wraps a copy of the custom data, so changes through the mapper never reach the stack; a
     * stack without the component gets the empty mapper.
     */
    public static TagMapper getTag(ItemStack itemStack) {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return TagMapper.empty;
        }
        return getMapper(customData.copyTag());
    }

    /**
     * Wraps the given tag itself, without copying. get(name) checks only that the key exists, not
     * that its value is a compound.
     */
    public static TagMapper getMapper(CompoundTag tag) {
        return new TagMapper() {
            @Override
            public TagMapper get(String name) {
                if (tag.contains(name)) {
                    return getMapper(tag.getCompound(name));
                }
                return TagMapper.empty;
            }

            @Override
            public <T> T map(Function<CompoundTag, T> mapping, T or) {
                // A mapper over a real tag ignores or and returns whatever mapping gives, null
                // included; only the empty mapper uses the fallback.
                return mapping.apply(tag);
            }

            @Override
            @Nullable
            public CompoundTag get() {
                return tag;
            }
        };
    }

    /**
     * The function gets a copy, so edits it makes are discarded. No custom data, or a null result,
     * gives an empty Optional.
     */
    public static <T> Optional<T> getTag(ItemStack itemStack, Function<CompoundTag, T> function) {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(function.apply(customData.copyTag().copy()));
    }

    /**
     * The fallback covers both a missing component and a null result from the function.
     */
    public static <T> T getTag(ItemStack itemStack, Function<CompoundTag, T> function, T or) {
        return getTag(itemStack, function).orElse(or);
    }

    /**
     * The only writer here: CustomData.update applies the consumer to a copy and wraps the result.
     * When the result is empty, the component is removed instead of stored, so a stack whose keys
     * were all deleted compares equal to one that never had custom data.
     */
    public static void setTag(ItemStack itemStack, Consumer<CompoundTag> consumer) {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            customData = CustomData.EMPTY;
        }
        CustomData customDataUpdated = customData.update(consumer);
        if (customDataUpdated.isEmpty()) {
            itemStack.remove(DataComponents.CUSTOM_DATA);
        } else {
            itemStack.set(DataComponents.CUSTOM_DATA, customDataUpdated);
        }
    }

    /**
     * Read-only: the consumer gets a copy, and nothing is written back; use setTag to change the
     * stack. Without custom data the consumer is not called.
     */
    public static void forTag(ItemStack itemStack, Consumer<CompoundTag> consumer) {
        CustomData customData = itemStack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            consumer.accept(customData.copyTag());
        }
    }

    /**
     * Builds a setTag consumer for a child compound: setTag(stack, forTag("a", t -> t.putInt("x",
     * 1))) yields {a:{x:1}}. The put back is needed because getCompound returns a fresh compound
     * that is not attached when the key is absent; as a result, the key is present afterwards even
     * if the consumer adds nothing.
     */
    public static Consumer<CompoundTag> forTag(String name, Consumer<CompoundTag> consumer) {
        return parent -> {
            CompoundTag compoundTag = parent.getCompound(name);
            consumer.accept(compoundTag);
            parent.put(name, compoundTag);
        };
    }

    /**
     * Edits each compound element in place. Changes reach the parent because getList returns the
     * parent's own list when one of compound elements exists; otherwise a detached empty list is
     * walked and nothing happens. Non-compound elements are skipped.
     */
    public static Consumer<CompoundTag> forTagList(String name, Consumer<CompoundTag> consumer) {
        return parent -> {
            ListTag listTag = parent.getList(name, Tag.TAG_COMPOUND);
            for (Tag tag : listTag) {
                if (tag instanceof CompoundTag c) {
                    consumer.accept(c);
                }
            }
        };
    }

    /**
     * Creates a patch that sets custom data to a new compound filled by the consumer, rather than
     * editing an existing stack.
     */
    public static DataComponentPatch patch(Consumer<CompoundTag> consumer) {
        final CompoundTag tag = new CompoundTag();
        consumer.accept(tag);
        final CustomData customData = CustomData.of(tag);
        return DataComponentPatch.builder().set(DataComponents.CUSTOM_DATA, customData).build();
    }

    /**
     * String form of modResource, for example "corail_dt:gem".
     */
    public static String modResourceKey(String path) {
        return "corail_dt" + ":" + path;
    }

    public static ResourceLocation modResource(String path) {
        return ResourceLocation.fromNamespaceAndPath("corail_dt", path);
    }

    /**
     * Resolves the translation now. If the resolved text still holds a %, such as a specifier the
     * translation system left in place, String.format is tried with the same parameters: "Level
     * %d" with 3 becomes the literal "Level 3". A literal result no longer follows language
     * changes; if formatting throws IllegalArgumentException, the translatable component is kept.
     */
    public static MutableComponent modItemText(String id, Object... parameters) {
        MutableComponent translatable = Component.translatable(modItemKey(id), parameters);
        String string;
        if ((string = translatable.getString()).contains("%")) {
            try {
                translatable = Component.literal(String.format(string, parameters));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return translatable;
    }

    public static String modBlockKey(String id, String... tags) {
        return modKey(id, "block", tags);
    }

    public static String modItemKey(String id, String... tags) {
        return modKey(id, "item", tags);
    }

    /**
     * Builds namespace, type, each tag in order, then id, joined with dots: modItemKey("sword",
     * "tooltip") gives "corail_dt.item.tooltip.sword".
     */
    public static String modKey(String id, String type, String... tags) {
        StringBuilder key = new StringBuilder("corail_dt").append(".").append(type).append(".");
        for (String tag : tags) {
            key.append(tag).append(".");
        }
        return key.append(id).toString();
    }

    /**
     * Changes the component's style in place and returns the same object for chaining.
     */
    public static <T extends MutableComponent> T withColor(T text, TextColor color) {
        text.setStyle(text.getStyle().withColor(color));
        return text;
    }

    /**
     * The item registry has a default entry, so an unknown path gives air rather than null.
     */
    public static Item modItem(String path) {
        return BuiltInRegistries.ITEM.get(modResource(path));
    }

    /**
     * Creates only the key; which items belong to the tag is set by data packs.
     */
    public static TagKey<Item> modTag(String path) {
        return ItemTags.create(modResource(path));
    }

    /**
     * Gives "namespace:path", plus ":count" when the count is above 1, so three apples become
     * "minecraft:apple:3". Components are dropped; asString reads this format back.
     */
    public static String toString(ItemStack itemStack, RegistryAccess registryAccess) {
        var result = registryAccess.registryOrThrow(Registries.ITEM).getKey(itemStack.getItem()).toString();
        if (itemStack.getCount() > 1) {
            result += ":" + itemStack.getCount();
        }
        return result;
    }

    /**
     * Accepts two or three colon-separated parts. An unknown item or any other number of parts
     * gives ItemStack.EMPTY, but a non-numeric count throws NumberFormatException, and invalid id
     * characters make ResourceLocation throw.
     */
    public static ItemStack asString(String string, RegistryAccess registryAccess) {
        var parts = string.split(":");
        if (parts.length == 2 || parts.length == 3) {
            var item = registryAccess.registryOrThrow(Registries.ITEM)
                    .getOptional(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]));
            if (item.isPresent()) {
                return new ItemStack(item.get(), parts.length == 3 ? Integer.parseInt(parts[2]) : 1);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Both stacks must hold the same item or IllegalArgumentException is thrown. Components are
     * not kept, and the summed count is not capped at the maximum stack size.
     */
    public static ItemStack merge(ItemStack t, ItemStack o) {
        if (t.getItem() != o.getItem()) {
            throw new IllegalArgumentException();
        }
        return new ItemStack(t.getItem(), t.getCount() + o.getCount());
    }

    /**
     * Cannot keep more than 256 slots
     */
    public static class Content extends SimpleContainer {

        /**
         * Created on the first addListener call, so a container without listeners does not
         * allocate a list.
         */
        @Nullable
        private List<ContainerListener> listeners;

        public Content(int size) {
            super(size);
        }

        /**
         * Starts from an all-empty list sized to the container, so slots missing from the tag are
         * cleared rather than kept. Every entry is cast to CompoundTag, entries whose slot is out
         * of range are skipped, and stacks that fail to parse become empty. Each slot is then set
         * through setItem, which fires setChanged, so listeners are notified once per slot.
         */
        public void load(ListTag listTag, HolderLookup.Provider provider) {
            var list = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);

            for (Tag tag : listTag) {
                CompoundTag compoundTag = (CompoundTag) tag;
                // The & 255 turns the signed byte back into 0 to 255: slot 200 is stored as -56
                // and read back as 200.
                int j = compoundTag.getByte("Slot") & 255;
                if (j < list.size()) {
                    list.set(j, ItemStack.parse(provider, compoundTag).orElse(ItemStack.EMPTY));
                }
            }

            for (int i = 0; i < list.size(); i++) {
                if (i < getContainerSize()) {
                    setItem(i, list.get(i));
                }
            }
        }

        /**
         * One entry per non-empty slot.
         */
        public ListTag save(HolderLookup.Provider provider) {
            var nbt = new ListTag();
            for (int index = 0; index < getContainerSize(); ++index) {
                ItemStack itemStack = getItem(index);
                if (!itemStack.isEmpty()) {
                    CompoundTag compoundTag = new CompoundTag();
                    // The slot index is stored as a single byte, which is why more than 256 slots
                    // cannot be kept: slot 300 is written as 44 and reloads into slot 44.
                    compoundTag.putByte("Slot", (byte) index);
                    nbt.add(itemStack.save(provider, compoundTag));
                }
            }

            return nbt;
        }

        /**
         * Listeners are not deduplicated; one added twice is notified twice.
         */
        public void addListener(ContainerListener listener) {
            if (listeners == null) {
                listeners = Lists.newArrayList();
            }
            listeners.add(listener);
        }

        /**
         * Notifies, in order of registration, only listeners added through this class's
         * addListener.
         */
        public void setChanged() {
            if (listeners != null) {
                for (ContainerListener containerlistener : listeners) {
                    containerlistener.containerChanged(this);
                }
            }
        }

        public interface ContainerListener {
            void containerChanged(Container container);
        }
    }

    /**
     * A null object is ignored. Only fields declared by the object's runtime class are visited,
     * not inherited ones.
     */
    public static <T> void withPrivateField(Object object, Class<T> fieldType, Consumer<T> consumer) {
        if (object == null) {
            return;
        }
        withPrivateField(object.getClass(), object, fieldType, consumer);
    }

    /**
     * Calls the consumer once for every declared field whose declared type is fieldType or a
     * subtype, so several matching fields mean several calls. A field declared with a wider type
     * is not matched even if its value would fit. Any failure, including one thrown by the
     * consumer, is logged and the next field is tried.
     */
    public static <T> void withPrivateField(Class<?> objectClass, Object object, Class<T> fieldType, Consumer<T> consumer) {
        for (Field f : objectClass.getDeclaredFields()) {
            if (fieldType.isAssignableFrom(f.getType())) {
                try {
                    if (!f.canAccess(object)) {
                        f.setAccessible(true);
                    }
                    consumer.accept(fieldType.cast(f.get(object)));
                } catch (Throwable t) {
                    ModDT.LOGGER.warn("Unable to visit field {} of object {}", f.getName(), object);
                }
            }
        }
    }

    /**
     * When several fields match, the last one visited wins; null when none match or every access
     * failed.
     */
    public static <T> T getPrivateField(Class<?> objectClass, Object object, Class<T> fieldType) {
        AtomicReference<T> holder = new AtomicReference<>();
        Utils.withPrivateField(objectClass, object, fieldType, holder::set);
        return holder.get();
    }

    /**
     * Expects "fully.qualified.Class#fieldName" naming a static field. Any failure, including a
     * missing '#', gives an empty Optional, as does a null value. The cast is unchecked, so a
     * wrong T shows up as a ClassCastException where the caller uses the value.
     */
    public static <T> Optional<T> field(String string) {
        try {
            String[] pair = string.split("#");
            return Optional.ofNullable((T) field(pair[0], pair[1]));
        } catch (Throwable t) {
            return Optional.empty();
        }
    }

    /**
     * Class.forName also initialises the class. Passing a null target means only static fields can
     * be read.
     */
    public static Object field(String type, String name) {
        try {
            return field(Class.forName(type).getDeclaredField(name), null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns null on any failure, which cannot be told apart from a field that holds null.
     */
    public static Object field(Field field, Object o) {
        try {
            field.setAccessible(true);
            return field.get(o);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Any failure, including an exception thrown by the invoked method, gives null, as does a void
     * method.
     */
    public static <T> T method(Method method, Object o, Object... a) {
        try {
            method.setAccessible(true);
            return (T) method.invoke(o, a);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Builds a reader that first looks for a field declared on the runtime class of o and returns
     * its value, even null. Only when no such field exists does it try declared methods with that
     * name, taking the last one in getDeclaredMethods order, which is unspecified, so overloads
     * have no defined choice. If none is found, the null method fails inside Utils.method and the
     * result is null.
     */
    public static <T> Function<Object, T> get(String name, Object... a) {
        return o -> {
            Object value;
            try {
                value = Utils.field(o.getClass().getDeclaredField(name), o);
            } catch (Throwable t) {
                try {
                    Method method = null;
                    for (Method m : o.getClass().getDeclaredMethods()) {
                        if (m.getName().equals(name)) {
                            method = m;
                        }
                    }
                    value = Utils.method(method, o, a);
                } catch (Throwable e) {
                    value = null;
                }
            }
            return (T) value;
        };
    }

    @Nullable
    public static <T, R> R mapNullable(@Nullable T value, Function<T, R> mapper) {
        return value == null ? null : mapper.apply(value);
    }

    /**
     * The fallback is used only when value is null, not when the mapper returns null.
     */
    public static <T, R> R mapNullable(@Nullable T value, Function<T, R> mapper, R fallback) {
        return value == null ? fallback : mapper.apply(value);
    }

    public static <T> void forNullable(@Nullable T t, Consumer<T> c) {
        if (t != null) {
            c.accept(t);
        }
    }

    /**
     * Runs setup on t and returns the same object, so it can be built inline.
     */
    public static <T> T with(T t, Consumer<T> c) {
        c.accept(t);
        return t;
    }

    /**
     * Returns the first LocalPlayer among the client level's players; a server level, or no local
     * player, gives null.
     */
    @Nullable
    public static Player getClientPlayer(Level level) {
        if (level instanceof ClientLevel clientLevel) {
            return clientLevel.players().stream().filter(a -> a instanceof LocalPlayer).findFirst().orElse(null);
        }
        return null;
    }

    /**
     * Calls the collector once for each combination of per-element variants: source [a, b] with a
     * giving [1, 2] and b giving [x, y, z] yields six calls, [1,x], [1,y], [1,z], [2,x] and so on.
     * One array is reused for every call and overwritten afterwards, so the collector must copy it
     * to keep it. An empty source, or any element with no variants, gives no calls.
     */
    public static <T, K> void permutate(T[] source, Function<T, K[]> extractor, IntFunction<K[]> factory, Consumer<K[]> collector) {
        if (source.length == 0) {
            return;
        }

        List<K[]> extractedVariants = new ArrayList<>(source.length);
        for (T item : source) {
            extractedVariants.add(extractor.apply(item));
        }

        permutateRecursive(extractedVariants, factory.apply(source.length), 0, collector);
    }

    /**
     * Fills position index with each variant in turn and recurses to the next; once every position
     * is set, the completed array goes to the collector.
     */
    private static <K> void permutateRecursive(List<K[]> variants, K[] current, int index, Consumer<K[]> collector) {
        if (index == variants.size()) {
            collector.accept(current);
            return;
        }

        for (K variant : variants.get(index)) {
            current[index] = variant;

            permutateRecursive(variants, current, index + 1, collector);
        }
    }

}
