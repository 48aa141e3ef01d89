/*
 * Registers the mod's items when the item registry fires its RegisterEvent, keeping each holder in
 * a static field and in ITEMS by name, in registration order. Two helpers build the
 * Item.Properties with the registry key and a description key: item-style for most entries,
 * block-style for the hot sponge. The blaze bottle is thrown as a ThrowableItem, which sets fire
 * around where it lands or around the entity it hits.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Position;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.valsatec.minecraft.adventurer.block.BlockHotSponge;
import org.valsatec.minecraft.adventurer.item.ItemBase;
import org.valsatec.minecraft.adventurer.item.ItemBlazeArrow;
import org.valsatec.minecraft.adventurer.item.ItemFlask;
import org.valsatec.minecraft.adventurer.item.ItemHotSponge;
import org.valsatec.minecraft.adventurer.item.ItemHourglass;
import org.valsatec.minecraft.adventurer.item.ItemMap;
import org.valsatec.minecraft.adventurer.item.ItemPotion;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModItems {
    /**
     * Insertion-ordered, so iteration follows the order of the registeri and registerb calls;
     * filled only by collect.
     */
    public static final Map<String, Holder<Item>> ITEMS = new LinkedHashMap<>();

    /**
     * Null until handleRegisterEvent has run for the item registry.
     */
    public static Holder<Item> POTION;
    public static Holder<Item> MAP;
    public static Holder<Item> BAT_TONGUE;
    public static Holder<Item> FLASK;
    public static Holder<Item> BLAZE_BOTTLE;
    public static Holder<Item> BLAZE_ARROW;
    public static Holder<Item> HOURGLASS;
    public static Holder<Item> HOT_SPONGE;

    /**
     * Called for every registry; only the item registry's event registers anything, and all
     * holders are assigned in one pass.
     */
    public static void handleRegisterEvent(RegisterEvent event) {
        if (event.getRegistryKey() != Registries.ITEM) {
            return;
        }

        Registry<Item> registry = event.getRegistry(Registries.ITEM);

        POTION = registeri(registry, "potion", properties -> {
            return new ItemPotion(properties.component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK));
        });

        MAP = registeri(registry, "map", ItemMap::new);

        // Food worth 1 nutrition with a 0.1 saturation modifier. Eating gives a separate 80%
        // chance each of Blind Sight for 1200 ticks (60 s) and Hunger for 300 ticks (15 s).
        BAT_TONGUE = registeri(registry, "bat_tongue", p -> {
            return new ItemBase("bat_tongue", "", p
                    .component(DataComponents.CONSUMABLE, Consumables.DEFAULT_FOOD)
                    .food(new FoodProperties.Builder().nutrition(1).saturationModifier(0.1F).build(), Consumable
                            .builder()
                            .onConsume(new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(ModEffects.BLIND_SIGHT, 1200), 0.8f))
                            .onConsume(new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(MobEffects.HUNGER, 300), 0.8f))
                            .build()));
        });

        FLASK = registeri(registry, "flask", p -> {
            // A drinkable consumable whose useCooldown(1) sets a one-second cooldown between uses.
            return new ItemFlask("flask", "", p.component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK).useCooldown(1));
        });

        BLAZE_BOTTLE = registeri(registry, "blaze_bottle", p -> {
            return new BlazeBottle("blaze_bottle", "", p);
        });

        BLAZE_ARROW = registeri(registry, "blaze_arrow", p -> {
            return new ItemBlazeArrow("blaze_arrow", "", p);
        });

        HOURGLASS = registeri(registry, "hourglass", p -> {
            return new ItemHourglass("hourglass", "hourglass.description", p);
        });

        HOT_SPONGE = registerb(registry, "hot_sponge", p -> {
            // Block item for the hot sponge block: its stored block state starts with ABSORBED 0,
            // and it is fire resistant, so the dropped item survives fire and lava.
            return new ItemHotSponge(ModBlocks.HOT_SPONGE.value(), p.component(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(BlockHotSponge.ABSORBED, 0)).fireResistant());
        });
    }

    public static final List<Holder<Item>> HOLDERS = new ArrayList<>();

    static Holder<Item> collect(String name, Holder<Item> holder) {
        ITEMS.put(name, holder);
        return holder;
    }

    /**
     * Keys the item under the mod namespace and gives its properties the item description key, so
     * the factory receives properties that already carry the id.
     */
    static Holder<Item> registeri(Registry<Item> registry, String name, Function<Item.Properties, Item> function) {
        var key = ResourceKey.create(Registries.ITEM, Utils.modResource(name));
        return collect(name, Registry.registerForHolder(registry, key, function.apply(new Item.Properties().setId(key).overrideDescription(Utils.modItemKey(name)))));
    }

    /**
     * Same as registeri but with the block description key, for items that stand for a block.
     */
    static Holder<Item> registerb(Registry<Item> registry, String name, Function<Item.Properties, Item> function) {
        var key = ResourceKey.create(Registries.ITEM, Utils.modResource(name));
        return collect(name, Registry.registerForHolder(registry, key, function.apply(new Item.Properties().setId(key).overrideDescription(Utils.modBlockKey(name)))));
    }

    /**
     * Thrown item: use launches a ThrowableItem from the player, and asProjectile serves the
     * ProjectileItem path used when the item is dispensed.
     */
    public static class BlazeBottle extends ItemBase implements ProjectileItem {

        public BlazeBottle(String name, String type, Properties properties) {
            super(name, type, properties);
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            ItemStack itemstack = player.getItemInHand(hand);

            if (level instanceof ServerLevel serverlevel) {
                // Only the server spawns the projectile, with -20 as the angle offset, 0.5 as the
                // speed and 1.0 as the inaccuracy; the stat and the stack count still change on
                // both sides.
                Projectile.spawnProjectileFromRotation(this::createPotion, serverlevel, itemstack, player, -20, 0.5F, 1.0F);
            }

            player.awardStat(Stats.ITEM_USED.get(this));
            itemstack.consume(1, player);
            return InteractionResult.SUCCESS;
        }

        protected Projectile createPotion(ServerLevel level, LivingEntity entity, ItemStack stack) {
            return new ThrowableItem(ModEntities.BLAZE_BOTTLE.get(), entity, level, stack);
        }

        /**
         * Builds the projectile at a bare position with no owner, as the dispenser path requires.
         */
        protected Projectile createPotion(Level level, Position p, ItemStack stack) {
            return new ThrowableItem(ModEntities.BLAZE_BOTTLE.get(), p.x(), p.y(), p.z(), level, stack);
        }

        @Override
        public Projectile asProjectile(Level level, Position p, ItemStack itemStack, Direction direction) {
            return createPotion(level, p, itemStack);
        }
    }

    /**
     * Projectile entity for the blaze bottle; its three constructors mirror
     * ThrowableItemProjectile's for registration, thrown creation and positioned creation.
     */
    public static class ThrowableItem extends ThrowableItemProjectile {
        public ThrowableItem(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
            super(entityType, level);
        }

        public ThrowableItem(EntityType<? extends ThrowableItemProjectile> entityType, LivingEntity owner, Level level, ItemStack item) {
            super(entityType, owner, level, item);
        }

        public ThrowableItem(EntityType<? extends ThrowableItemProjectile> entityType, double x, double y, double z, Level level, ItemStack item) {
            super(entityType, x, y, z, level, item);
        }

        @Override
        protected Item getDefaultItem() {
            return BLAZE_BOTTLE.value();
        }

        @Override
        protected double getDefaultGravity() {
            // A gravity of 0.05 per tick pulls the bottle down along its arc.
            return 0.05D;
        }

        @Override
        protected void onHit(HitResult hitResult) {
            // super.onHit dispatches to onHitBlock or onHitEntity first, so fire is placed before
            // the level event plays at the bottle's block position and the entity is discarded.
            super.onHit(hitResult);
            this.level().levelEvent(2007, this.blockPosition(), 0x953300);
            discard();
        }

        @Override
        protected void onHitBlock(BlockHitResult blockHitResult) {
            // Starts from the cell in front of the struck face and lights at most 7 fires.
            onHitPos(blockHitResult.getBlockPos().relative(blockHitResult.getDirection()), 7);
        }

        @Override
        protected void onHitEntity(EntityHitResult entityHitResult) {
            // Entities that are not fire-immune burn for 15 seconds; fire then spreads around the
            // block above the entity's feet, at most 4 fires.
            if (!entityHitResult.getEntity().fireImmune()) {
                entityHitResult.getEntity().igniteForSeconds(15.0F);
            }

            onHitPos(entityHitResult.getEntity().blockPosition().relative(Direction.UP), 4);
        }

        /**
         * Server only. Collects the 125 cells of a 5x5x5 cube around position, with offsets -2 to
         * +2 on each axis (x - size / 2 for x from 0 to 4), and sorts them by squared distance. It
         * keeps those where fire can be placed from at least one direction and sets fire in the
         * nearest limit of them. Cells at equal distance arrive in HashSet order, so which tied
         * cells win is not fixed.
         */
        private void onHitPos(BlockPos position, int limit) {
            var level = level();

            if (!level.isClientSide()) {
                Set<BlockPos> surrounding = new HashSet<>();
                int size = 5;

                for (int z = 0; z < size; z++) {
                    for (int y = 0; y < size; y++) {
                        for (int x = 0; x < size; x++) {
                            surrounding.add(position.offset(x - (size / 2), y - (size / 2), z - (size / 2)));
                        }
                    }
                }

                // place fire at the nearest spots that can hold it
                surrounding.stream()
                        .sorted(Comparator.comparing(p -> p.distSqr(position)))
                        .filter(p -> Direction.stream().anyMatch(d -> BaseFireBlock.canBePlacedAt(level, p, d)))
                        .limit(limit)
                        .forEach(p -> {
                            var state = BaseFireBlock.getState(level, p);
                            level.setBlock(p, state, Block.UPDATE_NEIGHBORS | Block.UPDATE_CLIENTS | Block.UPDATE_IMMEDIATE);
                        });
            }
        }
    }
}
