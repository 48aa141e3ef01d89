package org.valsatec.minecraft.dt.integration;

import java.util.stream.Stream;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ModIntegrations {
    private static boolean curioDisabled;

    public static Stream<ItemStack> getAccessoriesSlots (LivingEntity entity) {
        // Both branches return an empty stream, so no accessory slots are ever reported.
        if (curioDisabled) { return Stream.empty(); }
        return Stream.empty();
    }
}
