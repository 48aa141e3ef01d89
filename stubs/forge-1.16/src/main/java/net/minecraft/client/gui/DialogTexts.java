// Stand-in for Minecraft's DialogTexts.
package net.minecraft.client.gui;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class DialogTexts {
    public static final ITextComponent field_240632_c_ = new TranslationTextComponent("gui.done");
    public static final ITextComponent field_240637_h_ = new TranslationTextComponent("gui.back");
}
