// Stand-in for Minecraft's ingredient: the stacks it accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    public static final RecipeSerializer.StreamCodec<Ingredient> CONTENTS_STREAM_CODEC = new RecipeSerializer.StreamCodec<>() {
        public void encode(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
            // Only each stack's item id and count are sent here, unlike Minecraft, which sends
            // full stacks with their components.
            buf.writeInt(ingredient.items.length);
            for (ItemStack s : ingredient.items) {
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
                buf.writeInt(s.getCount());
            }
        }

        public Ingredient decode(RegistryFriendlyByteBuf buf) {
            ItemStack[] items = new ItemStack[buf.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), buf.readInt());
            }
            return items.length == 0 ? EMPTY : new Ingredient(items);
        }
    };

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(BuiltInRegistries.ITEM.tags().members(tag).stream().map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.length == 0;
    }

    public boolean test(ItemStack stack) {
        // An empty ingredient matches nothing here, and null throws, unlike Minecraft, where it
        // matches an empty stack and null gives false.
        return Arrays.stream(items).anyMatch(s -> s.is(stack.getItem()));
    }
}
