/*
 * Hooks the start of every call that reaches the base item use method and lets the player toggle
 * whether a sculk shrieker can summon. The block under the player's crosshair is found by a ray
 * cast; only a sculk shrieker there matters. Which branch runs depends on the block's current
 * summon state and on the held item. When neither branch applies, no return value is set and the
 * item's usual use goes ahead.
 */
package org.valsatec.minecraft.adventurer.mixin;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public class ItemActivateMixin {
    // A hoe takes an echo shard out of a shrieker that can summon; an echo shard puts it back.
    @Inject(
            method = "use",
            at = @At("HEAD"),
            cancellable = true)
    private void onUse(Level level, Player player, InteractionHand usedHand, CallbackInfoReturnable<InteractionResult> cir) {
        // Fluid.ANY makes the ray stop at any fluid surface, so a shrieker under water is not
        // reached.
        BlockHitResult hr = Item.getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        if (hr.getType() == HitResult.Type.BLOCK) {
            var bs = level.getBlockState(hr.getBlockPos());
            if (bs.is(Blocks.SCULK_SHRIEKER)) {
                var itemStack = player.getItemInHand(usedHand);
                if (bs.getValue(SculkShriekerBlock.CAN_SUMMON)) {
                    // Flag 3 both notifies neighbours and sends the change to clients; if setBlock
                    // returns false, no shard drops.
                    if (itemStack.is(ItemTags.HOES) && level.setBlock(hr.getBlockPos(), bs.setValue(SculkShriekerBlock.CAN_SUMMON, false), 3)) {
                        // The 0.5, 1.0 and 0.5 offsets place the shard centred on the block's top
                        // face.
                        level.addFreshEntity(new ItemEntity(level, hr.getBlockPos().getX() + 0.5d, hr.getBlockPos().getY() + 1.0d, hr.getBlockPos().getZ() + 0.5d, new ItemStack(Items.ECHO_SHARD)));

                        // Setting a return value cancels the rest of the original method.
                        cir.setReturnValue(InteractionResult.SUCCESS);
                    }
                } else {
                    if (itemStack.is(Items.ECHO_SHARD) && level.setBlock(hr.getBlockPos(), bs.setValue(SculkShriekerBlock.CAN_SUMMON, true), 3)) {
                        // Taking the shard only after the block change succeeded means a failed
                        // change costs nothing.
                        itemStack.shrink(1);

                        cir.setReturnValue(InteractionResult.CONSUME);
                    }
                }
            }
        }
    }
}
