/*
 * Arrow item that fires a BlazeArrow entity, together with that entity and its renderer. While it
 * flies, the entity leaves a client-side particle trail. It sets fire on a living target it hurts,
 * and also on its first despawn tick. A burned flag saved with the entity data stops a reloaded
 * arrow from setting that fire again. Picking the arrow up returns a plain vanilla arrow, and the
 * renderer draws it with the vanilla arrow texture.
 */
package org.valsatec.minecraft.adventurer.item;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SpellParticleOption;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.adventurer.registry.ModEntities;
import org.valsatec.minecraft.adventurer.registry.ModTabs;
import org.valsatec.minecraft.adventurer.util.Utils;

public class ItemBlazeArrow extends ArrowItem implements ModTabs.CategoryItem {

    protected final String name;

    /**
     * Suffix of the mod translation key shown as the first tooltip line; an empty string shows
     * nothing.
     */
    protected final String type;

    public ItemBlazeArrow(String name, String type, Properties properties) {
        super(properties);
        this.name = name;
        this.type = type;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> tooltip, TooltipFlag flag) {
        if (!this.type.isEmpty()) {
            tooltip.accept(Utils.modItemText(this.type).withStyle(Style.EMPTY.withColor(ItemBase.C_BASE)));
        }
    }

    /**
     * The weapon stack that fires this item is passed on to the entity, together with the ammo
     * stack and the shooter.
     */
    @Nonnull
    @Override
    public AbstractArrow createArrow(Level level, ItemStack itemStack, LivingEntity livingEntity, @Nullable ItemStack weaponItem) {
        return new BlazeArrow(level, livingEntity, itemStack, weaponItem);
    }

    public static class BlazeArrow extends AbstractArrow {

        /**
         * Set on the first despawn tick so that fire is placed only once; it is saved as "Burned".
         */
        private boolean burned;

        public BlazeArrow(EntityType<? extends BlazeArrow> entityType, Level level) {
            super(entityType, level);
        }

        /**
         * Shooting constructor that registers the mod's blaze arrow entity type along with the
         * owner, the ammo stack and the weapon.
         */
        public BlazeArrow(Level level, LivingEntity livingEntity, ItemStack itemStack, @Nullable ItemStack weaponItem) {
            super(ModEntities.BLAZE_ARROW.get(), livingEntity, level, itemStack, weaponItem);
        }

        @Override
        public void tick() {
            super.tick();

            Level level = this.level();

            // Particles are spawned only on the client and stop once the arrow is stuck in the
            // ground.
            if (level.isClientSide() && !this.isInGround()) {
                // trail of particles

                ParticleType<SpellParticleOption> instantEffect = ParticleTypes.INSTANT_EFFECT;
                SpellParticleOption spellparticleoption = SpellParticleOption.create(instantEffect, 1, 1.0F);

                level.addParticle(spellparticleoption, this.getX(), this.getY(), this.getZ(), 0.0, 0.0, 0.0);
            }
        }

        /**
         * Picking the arrow up yields a plain arrow, so the blaze effect is used up even when the
         * arrow is collected.
         */
        @Nonnull
        @Override
        protected ItemStack getPickupItem() {
            return new ItemStack(Items.ARROW);
        }

        @Override
        protected ItemStack getDefaultPickupItem() {
            return new ItemStack(Items.ARROW);
        }

        @Override
        protected void tickDespawn() {
            // The flag limits the fire attempt to the first despawn tick, even after a reload.
            if (!burned) {
                burned = true;
                onHitPos(this.level(), blockPosition(), this.getDirection(), 1);
            }
            super.tickDespawn();
        }

        /**
         * Server only. Tries the arrow's own block first, then its neighbour opposite the possibly
         * flipped direction. Fire goes on the first spot that accepts it, with a flint-and-steel
         * sound at a pitch between 0.8 and 1.2.
         */
        private void onHitPos(Level level, BlockPos position, Direction direction, int limit) {
            if (!level.isClientSide()) {

                // East and west are swapped before use, so for an arrow facing east the second
                // candidate is the block east of it, while for north it is the block to the south.
                if(direction == Direction.WEST || direction == Direction.EAST) {
                    direction = direction.getOpposite();
                }
                BlockPos[] poses = {position, position.relative(direction.getOpposite())};

                for(BlockPos p: poses) {
                    if (BaseFireBlock.canBePlacedAt(level, p, direction)) {
                        level.playSound(null, p, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.4F + 0.8F);
                        level.setBlock(p, BaseFireBlock.getState(level, p), 11);
                        return;
                    }
                }
            }
        }

        @Override
        protected void doPostHurtEffects(LivingEntity target) {
            Level level = target.level();
            BlockPos blockPos = target.blockPosition();

            if (BaseFireBlock.canBePlacedAt(level, blockPos, Direction.UP)) {
                level.playSound(null, blockPos, SoundEvents.FLINTANDSTEEL_USE, SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.4F + 0.8F);
                level.setBlock(blockPos, BaseFireBlock.getState(level, blockPos), 11);
            }
        }


        @Override
        public void readAdditionalSaveData(ValueInput input) {
            super.readAdditionalSaveData(input);
            // A missing flag reads as false, so an arrow saved without it can still burn once.
            burned = input.getBooleanOr("Burned", false);
        }

        @Override
        public void addAdditionalSaveData(ValueOutput output) {
            super.addAdditionalSaveData(output);
            output.putBoolean("Burned", burned);
        }
    }

    @SuppressWarnings("NullableProblems")
    public static class BlazeArrowRenderer extends ArrowRenderer<BlazeArrow, ArrowRenderState> {
        /**
         * Vanilla arrow texture path in the default namespace, so the blaze arrow looks like a
         * normal arrow.
         */
        public static final Identifier NORMAL_ARROW_LOCATION = Identifier.parse("textures/entity/projectiles/arrow.png");

        public BlazeArrowRenderer(EntityRendererProvider.Context provider) {
            super(provider);
        }

        public ArrowRenderState createRenderState() {
            return new ArrowRenderState();
        }

        protected Identifier getTextureLocation(ArrowRenderState arrowRenderState) {
            return NORMAL_ARROW_LOCATION;
        }
    }
}
