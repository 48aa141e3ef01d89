package vazkii.quark.content.client.module;

import net.minecraft.client.gui.components.EditBox;

/** Test double: Quark's chest search bar, which the backpack places by reflection. */
public class ChestSearchingModule {
    /**
     * Public, static and non-final so reflection can read it and tests can assign it.
     */
    public static EditBox searchBar;
}
