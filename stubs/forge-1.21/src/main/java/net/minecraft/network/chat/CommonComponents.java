// Stand-in for Minecraft's common texts.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component GUI_OK = Component.translatable("gui.ok");
    public static final Component GUI_BACK = Component.translatable("gui.back");
}
