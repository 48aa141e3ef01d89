// Stand-in for Minecraft's InventoryScreen (the entity is not drawn).
package net.minecraft.client.gui.screen.inventory;

import net.minecraft.entity.LivingEntity;

public class InventoryScreen {
    public static void func_228187_a_(int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }
}
