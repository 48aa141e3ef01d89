/*
 * Creates one advancement PlayerTrigger for each named event and queues each in a DeferredRegister
 * for the trigger-type registry under the mod's id. Each field holds the very object the registry
 * will hand out, so game code can fire the field directly. Static fields are initialized in
 * textual order, which is why the register is declared before every trigger.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;

import org.valsatec.minecraft.dt.ModDT;

public class ModTriggers {
    /**
     * Must stay above every trigger field, because register uses it during static initialization;
     * declared later, it would still be null when the first trigger is built.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGER_TYPES = DeferredRegister.create(Registries.TRIGGER_TYPE, ModDT.MOD_ID);

    public static final PlayerTrigger BUILD_DT = register("build_dt");
    public static final PlayerTrigger BUILD_DT_W = register("build_dt_w");
    public static final PlayerTrigger BUILD_DT_W_C = register("build_dt_w_c");
    public static final PlayerTrigger BUILD_DT_W_C_F = register("build_dt_w_c_f");
    public static final PlayerTrigger BUILD_DT_A = register("build_dt_a");
    public static final PlayerTrigger BUILD_DISK = register("build_disk");
    public static final PlayerTrigger BUILD_DISK_0 = register("build_disk_0");
    public static final PlayerTrigger BUILD_DISK_1 = register("build_disk_1");
    public static final PlayerTrigger BUILD_DISK_2 = register("build_disk_2");
    public static final PlayerTrigger BUILD_DISK_3 = register("build_disk_3");
    public static final PlayerTrigger BUILD_DISK_4 = register("build_disk_4");
    public static final PlayerTrigger BUILD_DISK_5 = register("build_disk_5");
    public static final PlayerTrigger BUILD_VIAL = register("build_vial");
    /**
     * Index n holds the trigger named build_vial_n, for n from 0 to 5.
     */
    public static final PlayerTrigger[] BUILD_VIALS = {
            register("build_vial_0"), register("build_vial_1"), register("build_vial_2"),
            register("build_vial_3"), register("build_vial_4"), register("build_vial_5")
    };
    public static final PlayerTrigger FILL_VIAL = register("fill_vial");
    public static final PlayerTrigger FILL_VIAL_5 = register("fill_vial_5");
    public static final PlayerTrigger DT_1 = register("dt_1");
    public static final PlayerTrigger DT_2 = register("dt_2");
    public static final PlayerTrigger DT_3 = register("dt_3");
    public static final PlayerTrigger DT_4 = register("dt_4");

    /**
     * Builds the trigger eagerly and registers a supplier that returns that same object, so the
     * field and the registry entry are one and the same instance.
     */
    private static PlayerTrigger register(String name) {
        final PlayerTrigger trigger = new PlayerTrigger();
        TRIGGER_TYPES.register(name, () -> trigger);
        return trigger;
    }
}
