/*
 * Replaces the shaped-pattern match test. The crafting input must have exactly the pattern's
 * width, height and ingredient count before any cell comparison runs; then the shadowed comparison
 * decides.
 */
package org.valsatec.minecraft.backpack.mixin;

import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ShapedRecipePattern.class)
public abstract class ShapedRecipePatternMixin
{
  @Shadow @Final private boolean symmetrical;
  @Shadow @Final private int ingredientCount;
  @Shadow @Final private int height;
  @Shadow @Final private int width;
  /**
   * Shadow of the per-cell comparison; the boolean selects the mirrored layout.
   */
  @Shadow protected abstract boolean matches(CraftingInput craftInput, boolean bl);

  @Inject(method = "matches(Lnet/minecraft/world/item/crafting/CraftingInput;)Z" ,
    at = @At(value = "HEAD") , cancellable = true)
  private void matches(CraftingInput craftingInput, CallbackInfoReturnable<Boolean> cir)
  {
    // Setting a return value on this cancellable HEAD injection cancels the call, so the target's
    // own body never runs.
    cir.setReturnValue(fixed_matches(craftingInput));
  }

  @Unique
  private boolean fixed_matches(CraftingInput craftInput)
  {
    // Example: a 2x3 pattern with 5 ingredients is rejected at once against a 3x3 input or against
    // an input holding 6 items.
    if (craftInput.ingredientCount() != this.ingredientCount ||
        craftInput.width()!=this.width || craftInput.height()!=this.height)
      return false;

    // For symmetrical patterns the mirrored comparison is tried first; every pattern then gets the
    // direct comparison.
    if (this.symmetrical && this.matches(craftInput, true))
      return true;

    return this.matches(craftInput, false);
  }


}
