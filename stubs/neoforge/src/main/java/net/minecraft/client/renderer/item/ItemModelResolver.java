// Stand-in for Minecraft's ItemModelResolver: the members this project calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity entity) {
        // Only keeps the stack; Minecraft resolves the item's model into the state.
        state.setStack(stack);
    }
}
