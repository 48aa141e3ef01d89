/*
 * Creates the mod's advancement criterion triggers as static constants, one for each name, such as
 * build_recycler or fill_vial. Every constant is built and registered while the class initializes,
 * so the first reference to any field sets up all twenty at once. The other classes only need to
 * read these fields; no separate setup call exists.
 */
package org.valsatec.minecraft.recycler.registry;

import net.minecraft.advancements.CriteriaTriggers;

import org.valsatec.minecraft.recycler.util.StatelessTrigger;

public class ModTriggers {
    public static final StatelessTrigger BUILD_RECYCLER = register("build_recycler");
    public static final StatelessTrigger BUILD_RECYCLER_END = register("build_recycler_end");
    public static final StatelessTrigger BUILD_DISK_0 = register("build_disk_0");
    public static final StatelessTrigger BUILD_DISK_1 = register("build_disk_1");
    public static final StatelessTrigger BUILD_DISK_2 = register("build_disk_2");
    public static final StatelessTrigger BUILD_DISK_3 = register("build_disk_3");
    public static final StatelessTrigger BUILD_DISK_4 = register("build_disk_4");
    public static final StatelessTrigger BUILD_DISK_5 = register("build_disk_5");
    public static final StatelessTrigger BUILD_VIAL_0 = register("build_vial_0");
    public static final StatelessTrigger BUILD_VIAL_1 = register("build_vial_1");
    public static final StatelessTrigger BUILD_VIAL_2 = register("build_vial_2");
    public static final StatelessTrigger BUILD_VIAL_3 = register("build_vial_3");
    public static final StatelessTrigger BUILD_VIAL_4 = register("build_vial_4");
    public static final StatelessTrigger FILL_VIAL = register("fill_vial");
    public static final StatelessTrigger FILL_VIAL_4 = register("fill_vial_4");
    public static final StatelessTrigger RECYCLE_1 = register("recycle_1");
    public static final StatelessTrigger RECYCLE_2 = register("recycle_2");
    public static final StatelessTrigger RECYCLE_3 = register("recycle_3");
    public static final StatelessTrigger RECYCLE_4 = register("recycle_4");
    public static final StatelessTrigger READ_RECYCLING_BOOK = register("read_recycling_book");

    /**
     * Keeps the value that CriteriaTriggers.func_192118_a returns, so each constant is the
     * instance handed to it. Because this runs from static field initializers, the triggers are
     * registered in the order the fields are declared.
     */
    private static StatelessTrigger register(String name) {
        return CriteriaTriggers.func_192118_a(new StatelessTrigger(name));
    }
}
