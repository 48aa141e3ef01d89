// Stand-in for Minecraft's ContainerScreen: a screen on a container, placed at the window's centre.
package net.minecraft.client.gui.screen.inventory;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.util.text.ITextComponent;

public abstract class ContainerScreen<T extends Container> extends Screen {
    protected final T field_147002_h;
    protected final PlayerInventory field_213127_e;
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    protected int field_147003_i;
    protected int field_147009_r;
    protected int field_238744_r_ = 8;
    protected int field_238745_s_;

    public ContainerScreen(T container, PlayerInventory playerInventory, ITextComponent title) {
        super(title);
        this.field_147002_h = container;
        this.field_213127_e = playerInventory;
    }

    public T func_212873_a_() {
        return field_147002_h;
    }

    @Override
    protected void func_231160_c_() {
        super.func_231160_c_();
        field_147003_i = (field_230708_k_ - field_146999_f) / 2;
        field_147009_r = (field_230709_l_ - field_147000_g) / 2;
    }

    @Override
    public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
        // Only the background, the widgets and the foreground hook are drawn here, whereas
        // Minecraft also draws the slots, their items and the hovered-slot highlight.
        func_230450_a_(ms, partialTicks, mouseX, mouseY);
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        func_230451_b_(ms, mouseX, mouseY);
    }

    protected abstract void func_230450_a_(MatrixStack ms, float partialTicks, int mouseX, int mouseY);

    /**
     * Empty here, whereas Minecraft draws the title and the inventory label by default.
     */
    protected void func_230451_b_(MatrixStack ms, int mouseX, int mouseY) {
    }

    protected void func_230459_a_(MatrixStack ms, int mouseX, int mouseY) {
    }

    public int getSlotColor(int index) {
        return 0x80ffffff;
    }

    /** Escape closes the container too. */
    @Override
    public void func_231175_as__() {
        field_213127_e.field_70458_d.func_71053_j();
        super.func_231175_as__();
    }
}
