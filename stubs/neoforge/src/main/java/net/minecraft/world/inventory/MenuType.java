// Stand-in for Minecraft's MenuType: the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Gives null here; the game builds a CraftingMenu.
     */
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>((id, inventory, buf) -> null, null);

    private final Factory<T> factory;

    public MenuType(Factory<T> factory, FeatureFlagSet flags) {
        this.factory = factory;
    }

    /** Builds the client's copy of the menu from the data the server wrote. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf buf) {
        return factory.create(containerId, inventory, buf);
    }

    public interface Factory<T> {
        T create(int containerId, Inventory inventory, FriendlyByteBuf buf);
    }
}
