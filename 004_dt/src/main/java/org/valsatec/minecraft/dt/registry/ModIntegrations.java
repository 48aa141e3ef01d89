/*
 * Hooks the mod's table screen into optional third-party integrations during setup. The Quark hook
 * reads Quark's general config reflectively through Utils helpers, then adds or removes the
 * screen's class name in its allowed-screen list to match the client allowIntegration setting;
 * failures are logged rather than thrown.
 */
package org.valsatec.minecraft.dt.registry;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.configuration.Configuration;
import org.valsatec.minecraft.dt.gui.GuiTable;
import org.valsatec.minecraft.dt.util.Utils;

public class ModIntegrations {
    private static boolean curioDisabled;

    public static Stream<ItemStack> getAccessoriesSlots (LivingEntity entity) {
        if (curioDisabled) { return Stream.empty(); }
        return Stream.empty();
    }

    /**
     * Keeps Quark's list of screens with its inventory buttons in step with allowIntegration. The
     * field is looked up by name, so without Quark the chain is empty and nothing happens.
     */
    @SuppressWarnings("unchecked")
    public static void initializeQuark(final FMLClientSetupEvent event) {
        Utils.field("org.violetmoon.quark.base.config.QuarkGeneralConfig#INSTANCE")
                .map(Utils.get("allowedScreens"))
                .ifPresent(allowed -> {
                    try {
                        // The cast is unchecked; a list holding another type, or one that rejects
                        // changes, fails inside this try and is only logged.
                        final List<String> list = (List<String>) allowed;
                        final String string = GuiTable.class.getName();
                        // Only a mismatch changes the list: absent and enabled adds, present and
                        // disabled removes, so repeated setup calls never create duplicates.
                        if (!list.contains(string)) {
                            if (Configuration.getInstance().client.allowIntegration.get()) {
                                list.add(string);
                            }
                        } else if (!Configuration.getInstance().client.allowIntegration.get()) {
                            list.remove(string);
                        }
                    } catch (Throwable throwable) {
                        ModDT.LOGGER.warn("Quark integration failed: unable to update configuration", throwable);
                    }
                });
    }
}
