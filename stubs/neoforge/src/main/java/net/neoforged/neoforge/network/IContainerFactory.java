// Stand-in for NeoForge's IContainerFactory: makes a menu on the client from the server's extra data.
package net.neoforged.neoforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * NeoForge adds a create that takes the extra-data buffer; this stub adds nothing.
 */
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.Factory<T> {
}
