// Stand-in for Minecraft's ItemStackRenderState: the members this project calls.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

/** What an item looks like, resolved for drawing; the stand-in keeps the stack it was resolved for. */
public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    public void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
    }
}
