// Stand-in for Minecraft's Item: its id and the data components its properties set.
package net.minecraft.world.item;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.core.Holder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionHand;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final DataComponentMap components;

    public Item(Properties properties) {
        this.components = properties.components;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Component getName(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ITEM_NAME, Component.empty());
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {
        default Level level() {
            return null;
        }

        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();

        public Properties() {
            // Sets only these two; the game's properties start with more components, such as lore
            // and repair cost.
            components.set(DataComponents.MAX_STACK_SIZE, 64);
            components.set(DataComponents.RARITY, Rarity.COMMON);
        }

        private String prefix = "item.";

        /** Names the item after its id, as the game does when the id is set. */
        public Properties setId(ResourceKey<Item> id) {
            // Reads the prefix now, so call useBlockDescriptionPrefix before this and
            // overrideDescription after; the game settles both at build time, in any order.
            components.set(DataComponents.ITEM_NAME, Component.translatable(prefix + id.location().getNamespace() + "." + id.location().getPath()));
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            prefix = "block.";
            return this;
        }

        public Properties durability(int maxDamage) {
            components.set(DataComponents.MAX_DAMAGE, maxDamage);
            components.set(DataComponents.DAMAGE, 0);
            components.set(DataComponents.MAX_STACK_SIZE, 1);
            return this;
        }

        /** The items that repair this one in an anvil. */
        public Properties repairable(TagKey<Item> repairItems) {
            components.set(DataComponents.REPAIRABLE, repairItems);
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties food(FoodProperties food, Consumable consumable) {
            components.set(DataComponents.FOOD, food);
            components.set(DataComponents.CONSUMABLE, consumable);
            return this;
        }

        public Properties useCooldown(float seconds) {
            // Ignores the time and sets nothing; the game gives the item a use cooldown component.
            return this;
        }

        public Properties fireResistant() {
            // Sets nothing here; in the game this makes the item resist fire and lava.
            return this;
        }

        /** The name key the item shows, in place of the one its id gives. */
        public Properties overrideDescription(String key) {
            components.set(DataComponents.ITEM_NAME, Component.translatable(key));
            return this;
        }

        public Properties stacksTo(int size) {
            components.set(DataComponents.MAX_STACK_SIZE, size);
            return this;
        }

        public Properties rarity(Rarity rarity) {
            components.set(DataComponents.RARITY, rarity);
            return this;
        }

        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            components.set(DataComponents.JUKEBOX_PLAYABLE, new JukeboxPlayable(song));
            return this;
        }
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        // Always none here, even for food; the game returns the consumable's animation, such as
        // eating.
        return ItemUseAnimation.NONE;
    }

    public boolean isValidRepairItem(ItemStack stack, ItemStack repair) {
        TagKey<Item> repairItems = stack.get(DataComponents.REPAIRABLE);
        return repairItems != null && repair.is(repairItems);
    }

    /** The stack left in the grid when this item is used up in crafting, or null. */
    public ItemStackTemplate getCraftingRemainder() {
        // Only the three filled buckets leave a bucket here; the game reads each item's own
        // remainder, so a honey bottle, for one, leaves nothing here.
        return this == Items.WATER_BUCKET || this == Items.LAVA_BUCKET || this == Items.MILK_BUCKET ? new ItemStackTemplate(Items.BUCKET, 1) : null;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public ItemStackTemplate getCraftingRemainder(ItemInstance stack) {
        return getCraftingRemainder();
    }

    public int getMaxStackSize(ItemStack stack) {
        return stack.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    /** Eating or drinking ends: a consumable applies itself, as the game's items do. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.onConsume(level, entity, stack) : stack;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    /** What the player looks at within reach: the first block (or fluid, as asked) on the line of sight. */
    public static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 look = player.getLookAngle();
        Vec3 eye = new Vec3(player.getX(), player.getEyeY(), player.getZ());
        // Steps 0.05 blocks out to 5, counts any non-air block as a full cube and always reports
        // the top face, unlike the game's ray trace against block shapes within the player's
        // reach.
        for (double d = 0; d <= 5.0; d += 0.05) {
            BlockPos pos = BlockPos.containing(eye.x() + look.x() * d, eye.y() + look.y() * d, eye.z() + look.z() * d);
            BlockState state = level.getBlockState(pos);
            FluidState fluidState = level.getFluidState(pos);
            boolean fluidHit = !fluidState.isEmpty() && (fluid == ClipContext.Fluid.ANY || fluid == ClipContext.Fluid.SOURCE_ONLY && fluidState.isSource());
            if (fluidHit || fluidState.isEmpty() && !state.isAir()) {
                return new BlockHitResult(eye.add(look.x() * d, look.y() * d, look.z() * d), Direction.UP, pos, false);
            }
        }
        return BlockHitResult.miss(eye.add(look.x() * 5, look.y() * 5, look.z() * 5), Direction.UP, BlockPos.containing(eye.x(), eye.y(), eye.z()));
    }

    public static int getId(Item item) {
        return net.minecraft.core.registries.BuiltInRegistries.byKey(net.minecraft.core.registries.Registries.ITEM).getId(item);
    }

    /** Called each tick for a stack an entity carries, on the server. */
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
    }

    /** Called when another stack is clicked onto this one in a slot; true if this item handled it. */
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        return false;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public boolean isFoil(ItemStack stack) {
        return !stack.getEnchantments().isEmpty();
    }

    public boolean isCombineRepairable(ItemStack stack) {
        return stack.isDamageableItem();
    }

    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return enchantment.value().canEnchant(stack);
    }

    public boolean canFitInsideContainerItems(ItemStack stack) {
        return true;
    }

    /** Called when the player throws the stack; false keeps it from being thrown. */
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        return true;
    }

    public int getEntityLifespan(ItemStack stack, Level level) {
        return 6000;
    }


}
