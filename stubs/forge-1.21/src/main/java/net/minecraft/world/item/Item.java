// Stand-in for Minecraft's item: its default components and the hooks this project overrides.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item implements net.minecraft.world.level.ItemLike {
    final Map<DataComponentType<?>, Object> components;
    private final Item craftingRemainingItem;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = properties.components;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public static int getId(Item item) {
        return item == null ? 0 : BuiltInRegistries.ITEM.keySet().stream().toList().indexOf(BuiltInRegistries.ITEM.getKey(item));
    }

    public static Item byId(int id) {
        // A negative id throws from skip here, where the game returns air.
        return BuiltInRegistries.ITEM.keySet().stream().skip(id).findFirst().map(BuiltInRegistries.ITEM::get).orElse(Items.AIR);
    }

    public Item asItem() {
        return this;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public boolean hasCraftingRemainingItem() {
        return craftingRemainingItem != null;
    }

    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    /**
     * Always passes; the game's base item starts eating when the stack has a food component.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return false;
    }

    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public void onCraftedBy(ItemStack stack, Level level, Player player) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    public void verifyComponentsAfterLoad(ItemStack stack) {
    }

    public int getEnchantmentValue() {
        return 0;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        default float tickRate() {
            return 20.0F;
        }

        default Level level() {
            return null;
        }

        static TooltipContext of(Level level) {
            return new TooltipContext() {
                @Override
                public Level level() {
                    return level;
                }
            };
        }
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        Item craftingRemainingItem;

        public Properties() {
            // Only a stack size of 64 is preset; the game also gives every item empty lore and
            // enchantments, a repair cost of zero, a rarity and attribute modifiers.
            components.put(DataComponents.MAX_STACK_SIZE, 64);
        }

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int durability) {
            component(DataComponents.MAX_DAMAGE, durability);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties craftRemainder(Item item) {
            craftingRemainingItem = item;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
