// Stand-in for Minecraft's LivingEntity: attributes, effects and the items in its hands.
package net.minecraft.world.entity;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

public class LivingEntity extends Entity implements ItemOwner {
    private final AttributeMap attributes = new AttributeMap();
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.add(Attributes.MAX_HEALTH);
        attributes.add(Attributes.MOVEMENT_SPEED);
        attributes.add(Attributes.ARMOR);
    }

    /** A living entity gets off beside its vehicle: here, at the vehicle's position. */
    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle != null) {
            setPos(vehicle.getX(), vehicle.getY(), vehicle.getZ());
        }
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /**
     * Replaces any instance of the same effect and always returns true in this stub, unlike
     * Minecraft, which merges with the existing instance, can refuse the effect and returns
     * whether anything changed.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.removeIf(e -> e.getEffect().value() == effect.getEffect().value());
        return effects.add(effect);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    /** The stack being used (eaten, drawn...), empty when none is. */
    public ItemStack getUseItem() {
        return useItem;
    }

    /**
     * Records the hand's stack even when it is empty and sets no use duration in this stub, unlike
     * Minecraft, which ignores an empty stack or a use already under way.
     */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    @Override
    public void load(ValueInput input) {
        super.load(input);
        input.child("equipment").ifPresent(equipment -> {
            equipment.read("mainhand", ItemStack.CODEC).ifPresent(s -> mainHand = s);
            equipment.read("offhand", ItemStack.CODEC).ifPresent(s -> offHand = s);
        });
        for (ValueInput effect : input.childrenListOrEmpty("active_effects")) {
            effect.read("id", Identifier.CODEC).flatMap(id -> BuiltInRegistries.MOB_EFFECT.get(ResourceKey.create(Registries.MOB_EFFECT, id)))
                    .ifPresent(holder -> addEffect(new MobEffectInstance(holder, effect.getIntOr("duration", 0), effect.getIntOr("amplifier", 0))));
        }
    }

    public float yHeadRot;
    private boolean fallFlying;
    private boolean discardFriction;

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    public void setDiscardFriction(boolean discardFriction) {
        this.discardFriction = discardFriction;
    }

    public boolean shouldDiscardFriction() {
        return discardFriction;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? getMainHandItem() : slot == EquipmentSlot.OFFHAND ? getOffhandItem() : armor.getOrDefault(slot, ItemStack.EMPTY);
    }

    private final java.util.Map<EquipmentSlot, ItemStack> armor = new java.util.EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;
    public float yBodyRot;
    public float yHeadRotO;

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) {
            setItemInHand(slot == EquipmentSlot.MAINHAND ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, stack);
        } else {
            armor.put(slot, stack);
        }
    }

    /** A container of one slot that reads and writes the item in an equipment slot. */
    public Container createEquipmentSlotContainer(EquipmentSlot slot) {
        LivingEntity owner = this;
        return new SimpleContainer(1) {
            @Override
            public ItemStack getItem(int index) {
                return owner.getItemBySlot(slot);
            }

            @Override
            public void setItem(int index, ItemStack stack) {
                owner.setItemSlot(slot, stack);
            }

            @Override
            public ItemStack removeItem(int index, int amount) {
                ItemStack taken = owner.getItemBySlot(slot).split(amount);
                setChanged();
                return taken;
            }

            @Override
            public ItemStack removeItemNoUpdate(int index) {
                ItemStack taken = owner.getItemBySlot(slot);
                owner.setItemSlot(slot, ItemStack.EMPTY);
                return taken;
            }
        };
    }

    /**
     * Does nothing in this stub, unlike Minecraft, which plays the item's equip sound and emits an
     * equip game event.
     */
    public void onEquipItem(EquipmentSlot slot, ItemStack previous, ItemStack current) {
    }

    public boolean canUseSlot(EquipmentSlot slot) {
        return true;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Clamps only at zero in this stub, unlike Minecraft, which also caps health at the
        // entity's maximum health.
        this.health = Math.max(0.0F, health);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * Always false in this stub, unlike Minecraft, where it reports whether a sleeping position is
     * set; getBedOrientation below likewise always gives null.
     */
    public boolean isSleeping() {
        return false;
    }

    public Direction getBedOrientation() {
        return null;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.stream().filter(e -> e.getEffect().value() == effect.value()).findFirst().orElse(null);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return getEffect(effect) != null;
    }

    /** How well this entity is seen by another, from 0 to 1: fully, here. */
    public double getVisibilityPercent(Level level, Entity looker) {
        return 1.0;
    }

    /** Whether the other entity looks at this one, within a tolerance that may grow with distance. */
    public boolean isLookingAtMe(LivingEntity other, double tolerance, boolean scaleByDistance, boolean visual, double... yValues) {
        Vec3 view = other.getLookAngle();
        for (double y : yValues) {
            double dx = getX() - other.getX(), dy = y - other.getEyeY(), dz = getZ() - other.getZ();
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0) {
                return true;
            }
            double dot = (view.x() * dx + view.y() * dy + view.z() * dz) / length;
            if (dot > 1.0 - tolerance / (scaleByDistance ? length : 1.0)) {
                return true;
            }
        }
        return false;
    }
}
