/*
 * Registers the table and book menu types on a Forge deferred register. Each entry is built with
 * IForgeMenuType.create, whose factory also receives the extra buffer the server sent, so the
 * client rebuilds the matching container from it. Block and item variants use separate factories.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.gui.ContainerBook;
import org.valsatec.minecraft.dt.gui.ContainerTable;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, ModDT.MOD_ID);

    /**
     * dt and dt_item share the ContainerTable type. They differ only in how the client rebuilds
     * it: createContainer for one, createContainerItem for the other.
     */
    public static final RegistryObject<MenuType<ContainerTable>> DT = MENU_TYPES.register("dt", () -> IForgeMenuType.create(ContainerTable::createContainer));
    public static final RegistryObject<MenuType<ContainerTable>> DT_ITEM = MENU_TYPES.register("dt_item", () -> IForgeMenuType.create(ContainerTable::createContainerItem));
    public static final RegistryObject<MenuType<ContainerTable>> DT_A = MENU_TYPES.register("dt_a", () -> IForgeMenuType.create(ContainerTable::createAlembicContainer));
    public static final RegistryObject<MenuType<ContainerTable>> DT_A_ITEM = MENU_TYPES.register("dt_a_item", () -> IForgeMenuType.create(ContainerTable::createAlembicContainerItem));
    /**
     * The book menu is rebuilt on the client by ContainerBook's constructor.
     */
    public static final RegistryObject<MenuType<ContainerBook>> BOOK = MENU_TYPES.register("book", () -> IForgeMenuType.create(ContainerBook::new));
}
