/*
 * Declares the mod's menu types through a deferred register under the corail_adventurer namespace.
 * The register helper adds each entry, and create wraps a client container factory in a MenuType
 * enabled with the vanilla feature set.
 */
package org.valsatec.minecraft.adventurer.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.adventurer.client.MobInventoryMenu;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, "corail_adventurer");

    /**
     * Lazily builds the menu type from MobInventoryMenu.createContainer; the holder resolves only
     * once the deferred register has been filled.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MobInventoryMenu>> VM = register("vm", () -> create(MobInventoryMenu::createContainer));

    static <T extends MenuType<?>> DeferredHolder<MenuType<?>, T> register(String name, Supplier<T> supplier) {
        return MENU_TYPES.register(name, supplier);
    }

    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory, FeatureFlags.VANILLA_SET);
    }
}
