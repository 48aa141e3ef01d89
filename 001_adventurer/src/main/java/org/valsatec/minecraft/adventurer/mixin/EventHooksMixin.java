/*
 * Alters portal spawn checks: when the shape argument to onTrySpawnPortal is empty, a fixed shape
 * is substituted, so the hook always sees a present Optional.
 */
package org.valsatec.minecraft.adventurer.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.portal.PortalShape;
import net.neoforged.neoforge.event.EventHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(EventHooks.class)
public class EventHooksMixin {
  @ModifyVariable(method = "onTrySpawnPortal", at = @At("HEAD"), argsOnly = true, name = "size")
  private static Optional<PortalShape> change(Optional<PortalShape> size) {
    // The substituted shape uses the X axis, UP direction and BlockPos.ZERO; a non-empty size
    // passes through unchanged.
    return size.isEmpty() ? Optional.of(new PortalShape(Direction.Axis.X, 1, Direction.UP, BlockPos.ZERO, 1, 1)) :
      size;
  }

}
