// Stand-in for Minecraft's CraftingMenu: the members this project calls.
package net.minecraft.world.inventory;

public abstract class CraftingMenu extends AbstractCraftingMenu {
    protected CraftingMenu(MenuType<?> type, int containerId) {
        super(type, containerId, 3, 3);
    }
}
