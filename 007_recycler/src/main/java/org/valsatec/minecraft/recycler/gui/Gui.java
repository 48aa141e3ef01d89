/*
 * Base screen for container GUIs that wraps the vanilla screen callbacks. Each final override
 * delegates to a protected do or is hook, and the hook's default calls the superclass. On init it
 * runs the superclass setup, turns key repeat on and then calls doInit; closing the screen turns
 * key repeat off. It also exposes the screen's position and size, helpers to draw and shorten
 * text, and index-based widget control. Unless the client configuration allows integration,
 * callers outside the game, Forge and this mod's packages receive a placeholder container instead
 * of the real one.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.inventory.ContainerScreen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.recycler.configuration.Configuration;

/**
 * Extend this Gui class to get some useful helper methods that reduce work to make Forge GUIs.
 *
 * @param <T> type for the Container
 */
public abstract class Gui<T extends Container> extends ContainerScreen<T> implements GuiConstants {

	/**
	 * Pairs the disabled check with a shift of 2 and the hover check with a shift of 1, both on
	 * the first coordinate.
	 */
	static // offsets for disabled and hovered states
	ButtonTile.Offset[] OFFSET_H = new ButtonTile.Offset[] { ButtonTile.Offset.of(2, 0, Button::isDisabled), ButtonTile.Offset.of(1, 0, Button::func_230449_g_) };

	/**
	 * Uses the same checks as OFFSET_H, with the shifts on the second coordinate.
	 */
	static // offsets for disabled and hovered states
	ButtonTile.Offset[] OFFSET_V = new ButtonTile.Offset[] { ButtonTile.Offset.of(0, 2, Button::isDisabled), ButtonTile.Offset.of(0, 1, Button::func_230449_g_) };

	Gui(T screenContainer, PlayerInventory playerInventory, ITextComponent titleIn) {
		super(screenContainer, playerInventory, titleIn);
	}

	/**
	 * Placeholder handed to callers outside the allowed packages; it is built once, on first need,
	 * and then reused.
	 */
	private Container dummy;

	@Override
	public T func_212873_a_() {
		String callerClassName = null;

		// Integrations may read the real container only when allowed by configuration
		if (Configuration.getInstance().client.allowIntegration.get())
			return super.func_212873_a_();

		// determine if integration call
		callerClassName = Thread.currentThread().getStackTrace()[2].getClassName();

		// Callers from the game, Forge or this mod get the real container
		if(callerClassName.startsWith("net.minecraft."))
			return super.func_212873_a_();
		if(callerClassName.startsWith("net.minecraftforge."))
			return super.func_212873_a_();
		if(callerClassName.startsWith("org.valsatec.minecraft."))
			return super.func_212873_a_();

		if (dummy == null) {
			// It has no container type, reuses the real window id and refuses interaction for
			// every player, and since it adds no slots, code holding it sees none.
			dummy = new Container(null, field_147002_h.field_75152_c) {
				public boolean func_75145_c(PlayerEntity player) {
					return false;
				}
			};
		}

		return (T) dummy;
	}

	/**
	 * The getters and setters expose the container area's left and top position and its width and
	 * height, so subclasses and other code can read or move it.
	 */
	public int getX() {
		return field_147003_i;
	}

	public void setX(int x) {
		this.field_147003_i = x;
	}

	public int getY() {
		return field_147009_r;
	}

	public void setY(int y) {
		this.field_147009_r = y;
	}

	public int getW() {
		return this.field_146999_f;
	}

	public void setW(int w) {
		this.field_146999_f = w;
	}

	public int getH() {
		return field_147000_g;
	}

	public void setH(int h) {
		this.field_147000_g = h;
	}

	public void setPlayerInventoryTitleX(int playerInventoryTitleX) {
		this.field_238744_r_ = playerInventoryTitleX;
	}

	public void setPlayerInventoryTitleY(int playerInventoryTitleY) {
		this.field_238745_s_ = playerInventoryTitleY;
	}

	protected FontRenderer getFont() {
		return field_230712_o_;
	}

	protected String abbreviate(String text, int width) {
		String string;
		// Shortens the text by one character per pass using commons-lang abbreviate, which ends it
		// with "...", until its font width fits; for example "Recycler" becomes "Recy..." and then
		// "Rec...". If even a four-character result such as "R..." is too wide, the next call asks
		// for width 3, which commons-lang rejects with IllegalArgumentException.
		for (string = text; getFont().func_78256_a(string) > width; string = StringUtils.abbreviate(string, string.length() - 1)) ;
		return string;
	}

	protected void doDrawString(MatrixStack ms, String text, int x, int y, int color) {
		getFont().func_238421_b_(ms, text, x, y, color);
	}

	protected void doDrawCenteredString(MatrixStack ms, String text, int x, int y, int color) {
		// Starts half the text width left of x, rounded: with x at 100 and a 31-pixel text,
		// drawing starts at 85.
		getFont().func_238421_b_(ms, text, Math.round(x - getFont().func_78256_a(text) / 2.0F), Math.round(y), color);
	}

	protected void doDrawRightAlignedString(MatrixStack ms, String text, int x, int y, int color) {
		// Text ends at x.
		getFont().func_238421_b_(ms, text, x - getFont().func_78256_a(text), y, color);
	}

	protected void doDrawStringWithShadow(MatrixStack ms, String text, float x, float y, int color) {
		getFont().func_243246_a(ms, new StringTextComponent(text), x, y, color);
	}

	protected void doDrawCenteredStringWithShadow(MatrixStack ms, String text, float x, float y, int color) {
		// Unlike the unshadowed centred variant, the position stays a float and is not rounded.
		getFont().func_243246_a(ms, new StringTextComponent(text), x - getFont().func_78256_a(text) / 2.0F, y, color);
	}

//GUI CONTROLS USING INDEX
	protected void setVisibility(int index, boolean visibility) { // visible, and active
		setVisibility(index, visibility, visibility);
	}

	// 'active' decides whether the widget reacts to input
	protected void setVisibility(int index, boolean visible, boolean active) {
		// The index counts widgets in the order they were added, and an index outside the list
		// throws.
		this.field_230710_m_.get(index).field_230694_p_ = visible;
		this.field_230710_m_.get(index).field_230693_o_ = active;
	}

	/**
	 * Only widgets that are ButtonTile can be pressed; any other widget fails the cast.
	 */
	protected void setPressed(int index, boolean pressed) {
		((ButtonTile) this.field_230710_m_.get(index)).setPressed(pressed);
	}

//CONTROLS

	public boolean func_231177_au__() {
		// The game keeps running while this screen is open.
		return false;
	}

	protected <U extends Widget> U add(U button) {
		// Returns the same widget it registers, so subclasses can keep a typed reference to it.
		return super.func_230480_a_(button);
	}

	protected void enableRepeatEvents(boolean enable){
		this.field_230706_i_.field_195559_v.func_197967_a(enable);
	}

//HANDLING CALLS:

	@Override
	public void func_231160_c_() {
		// The superclass setup runs first, so position and size are ready before doInit adds
		// widgets.
		super.func_231160_c_();

		// Key repeat stays on while the screen is open and is turned off again when it closes.
		enableRepeatEvents(true);

		doInit();
	}

	protected void doInit() {

	}

	@Override
	protected final void func_230450_a_(MatrixStack ms, float partialTicks, int mouseX, int mouseY) {
		doDrawBackground(ms, mouseX, mouseY);
	}

	/**
	 * Draws nothing by default; subclasses paint the background layer here.
	 */
	protected void doDrawBackground(MatrixStack ms, int mouseX, int mouseY) {

	}

	@Override
	protected final void func_230451_b_(MatrixStack ms, int mouseX, int mouseY) {
		doDrawForeground(ms, mouseX, mouseY);
	}

	protected void doDrawForeground(MatrixStack ms, int mouseX, int mouseY) {
		// The default keeps the superclass foreground, which draws the title labels.
		super.func_230451_b_(ms, mouseX, mouseY);
	}

	/**
	 * Draws the standard dimmed backdrop behind the screen; subclasses call it themselves when
	 * they want it.
	 */
	protected void doRenderBackgroundBacklit(MatrixStack ms) {
		super.func_230446_a_(ms);
	}

	@Override
	public final boolean func_231044_a_(double mouseX, double mouseY, int button) {
		return isMouseClicked(mouseX, mouseY, button);
	}

	protected boolean isMouseClicked(double mouseX, double mouseY, int button) {
		return super.func_231044_a_(mouseX, mouseY, button);
	}

	@Override
	public final boolean func_231042_a_(char codePoint, int modifiers) {
		return isCharTyped(codePoint, modifiers);
	}

	protected boolean isCharTyped(char codePoint, int modifiers) {
		return super.func_231042_a_(codePoint, modifiers);
	}

	/**
	 * Forwards a typed character straight to the given text field.
	 */
	protected static boolean isCharTyped(TextFieldWidget widget, char codePoint, int modifiers) {
		return widget.func_231042_a_(codePoint, modifiers);
	}

	@Override
	public final boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
		return isKeyPressed(keyCode, scanCode, modifiers);
	}

	protected boolean isKeyPressed(int keyCode, int scanCode, int modifiers) {
		return super.func_231046_a_(keyCode, scanCode, modifiers);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public final void func_231023_e_() {
		// Runs only the hook; the superclass tick is not called.
		doTick();
	}

	protected void doTick() {

	}

	@Override
	public final void func_231164_f_() {
		super.func_231164_f_();
		enableRepeatEvents(false);
	}

	@Override
	public final void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
		// Controls are updated before the superclass renders widgets and slots, and tooltips are
		// drawn afterwards so they appear on top.
		doUpdateControls();
		super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
		func_230459_a_(matrixStack, mouseX, mouseY);
	}

	protected void doUpdateControls() {

	}

	@Override
	protected final void func_230459_a_(MatrixStack ms, int mouseX, int mouseY) {
		doRenderHoveredTooltip(ms, mouseX, mouseY);
	}

	/**
	 * The default shows the tooltip of the item in the hovered slot.
	 */
	protected void doRenderHoveredTooltip(MatrixStack ms, int mouseX, int mouseY) {
		super.func_230459_a_(ms, mouseX, mouseY);
	}

	@Override
	public final void func_238652_a_(MatrixStack matrixStack, ITextComponent text, int mouseX, int mouseY) {
		// Tooltips drawn through this method go to the doRenderTooltip hook, so subclasses can
		// restyle or suppress them.
		doRenderTooltip(matrixStack, text, mouseX, mouseY);
	}

	protected void doRenderTooltip(MatrixStack matrixStack, ITextComponent text, int mouseX, int mouseY) {
		super.func_238652_a_(matrixStack, text, mouseX, mouseY);
	}
}
