package vazkii;

import org.valsatec.minecraft.dt.gui.Gui;

/** Asks a screen for its left edge the way Quark's own code does. */
public final class QuarkCaller {
    /**
     * Called from the vazkii package, so getGuiLeft is reached from outside the mod's own
     * packages.
     */
    public static int guiLeft(Gui<?> gui) {
        return gui.getGuiLeft();
    }
}
