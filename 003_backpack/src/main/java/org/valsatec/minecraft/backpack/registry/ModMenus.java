/*
 * Holds the backpack mod's deferred menu register and its one menu type.
 */
package org.valsatec.minecraft.backpack.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valsatec.minecraft.backpack.ModBackpack;
import org.valsatec.minecraft.backpack.container.BackpackContainer;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ModBackpack.MOD_ID);

    /**
     * The client builds the menu through BackpackContainer::create. The vanilla feature set
     * enables it, so no experimental flag is needed.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BackpackContainer>> BACKPACK = MENUS.register("backpack", () -> new MenuType<>(BackpackContainer::create, FeatureFlags.VANILLA_SET));
}
