/*
 * Maps the holder's pose and height to values from 0 to 1, which serve as item property overrides
 * for the HUD item. With no living holder, attitude falls back to level (0.5) and altitude to 0.
 */
package org.valsatec.minecraft.backpack.item;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemHud extends ItemBase {
    public ItemHud(String name, String type, Item.Properties properties) {
        super(name, type, properties);
    }

    /**
     * Only while swimming or gliding, pitch divided by 45 is offset from 0.5 and clamped. Example:
     * a pitch of 22.5 gives 1.0, and a pitch of -45 clamps to 0.
     */
    public static float getAttitudeIndicatorPropertyOverride(ItemStack itemStack, @Nullable ClientLevel clientLevel, @Nullable ItemOwner entity, int partial) {
        LivingEntity livingEntity = entity != null ? entity.asLivingEntity() : null;
        if (livingEntity != null) {
            if (livingEntity.isSwimming() || livingEntity.isFallFlying()) {
                return org.joml.Math.clamp(0.0F, 1.0F, 0.5F + livingEntity.getXRot() / 45.0F);
            }
        }
        return 0.5F;
    }

    public static float getAltitudeIndicatorPropertyOverride(ItemStack itemStack, @Nullable ClientLevel clientLevel, @Nullable ItemOwner owner, int partial) {
        LivingEntity livingEntity = owner != null ? owner.asLivingEntity() : null;
        if (livingEntity != null) {
            // Height above the level's lowest Y is doubled, then wrapped every 6, so the value
            // cycles once per 3 blocks. Example: min Y -64 and y 66 give 260 % 6 = 2, which is
            // 0.33.
            float altitude = (float) (-owner.level().getMinY() + livingEntity.getY()) * 2.0F;
            return org.joml.Math.clamp(0.0F, 1.0F, altitude % 6.0F / 6.0F);
        }
        return 0.0F;
    }
}
