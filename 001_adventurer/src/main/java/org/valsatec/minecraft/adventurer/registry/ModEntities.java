/*
 * Declares a deferred register for entity types under the namespace corail_adventurer, with two
 * entity types on it, both in the MISC category. Each type is built lazily by its supplier when
 * registration runs. The holders can be resolved only after ENTITY_TYPES has been attached to an
 * event bus and its registration has fired.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.adventurer.item.ItemBlazeArrow;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "corail_adventurer");

    /**
     * The hitbox is 0.25 blocks, clients track the entity within 4 chunks, and its position is
     * synced every 10 ticks. The arrow below is 0.5 blocks and syncs every 20 ticks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ModItems.ThrowableItem>> BLAZE_BOTTLE = register("blaze_bottle", () -> EntityType.Builder.<ModItems.ThrowableItem>of(ModItems.ThrowableItem::new, MobCategory.MISC).sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10).build(ResourceKey.create(Registries.ENTITY_TYPE, Utils.modResource("blaze_bottle"))));
    public static final DeferredHolder<EntityType<?>, EntityType<ItemBlazeArrow.BlazeArrow>> BLAZE_ARROW = register("blaze_arrow", () -> EntityType.Builder.<ItemBlazeArrow.BlazeArrow>of(ItemBlazeArrow.BlazeArrow::new, MobCategory.MISC).sized(0.5F, 0.5F).clientTrackingRange(4).updateInterval(20).build(ResourceKey.create(Registries.ENTITY_TYPE, Utils.modResource("blaze_arrow"))));

    /**
     * This only forwards to ENTITY_TYPES. The supplier is stored, not called, so nothing is built
     * until registration.
     */
    static <T extends EntityType<?>> DeferredHolder<EntityType<?>, T> register(final String name, final Supplier<T> type) {
        return ENTITY_TYPES.register(name, type);
    }
}
