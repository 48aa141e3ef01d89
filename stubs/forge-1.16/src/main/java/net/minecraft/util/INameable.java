// Stand-in for Minecraft's INameable.
package net.minecraft.util;

import net.minecraft.util.text.ITextComponent;

public interface INameable {
    ITextComponent func_200200_C_();

    default ITextComponent func_145748_c_() {
        return func_200200_C_();
    }
}
