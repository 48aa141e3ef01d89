// Stand-in for Forge's menu factory that reads the server's extra data.
package net.minecraftforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
}
