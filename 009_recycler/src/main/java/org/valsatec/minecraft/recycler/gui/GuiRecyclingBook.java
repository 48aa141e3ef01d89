/*
 * Client-side recycling book screen that shows four recipe groups of ten slots each, with paging
 * and a search box. Paging buttons, keys and typed search text do not set the page themselves;
 * they send ServerRecyclingBookMessage requests to the server. The page number, page count and
 * disabled flags are read back from field_147002_h. Each background draw first clamps the page and
 * updates both paging buttons, then paints slots, disabled overlays and hint marks. func_231160_c_
 * must run before any drawing, since it fills recipeHints and creates searchBox.
 */
package org.valsatec.minecraft.recycler.gui;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.renderer.Rectangle2d;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Slot;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.StringUtils;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.network.ServerRecyclingBookMessage;
import org.valsatec.minecraft.recycler.util.LangKey;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class GuiRecyclingBook extends Gui<ContainerRecyclingBook> {
  /**
   * Slots form consecutive blocks of ten per recipe, so slot index 23 belongs to recipe 2 and slot
   * 20 is that recipe's first slot.
   */
  private final static int SLOTS_PER_RECIPE = 10;
  private TextFieldWidget searchBox;
  private String lastText = "";
  /**
   * One 5x5 hint mark per recipe, placed by func_231160_c_ and read by both the background drawing
   * and the tooltip check.
   */
  private Rectangle2d[] recipeHints = new Rectangle2d[4];
  private long searchUpdated;

  public GuiRecyclingBook(ContainerRecyclingBook container, PlayerInventory playerInventory, ITextComponent title) {
    super(container, playerInventory, title);
    this.field_146999_f = 250;
    this.field_147000_g = 156;
  }

  @Override
  public void func_231160_c_() {
    super.func_231160_c_();
    this.getMinecraft().field_195559_v.func_197967_a(true);

    // The two paging buttons must be the first widgets added, because updateButtons reaches them
    // as widget indexes 0 and 1.
    this.func_230480_a_(new ButtonRecyclingBook(false, this.field_147003_i + 20, this.field_147009_r + this.field_147000_g, this::stepBack));
    this.func_230480_a_(new ButtonRecyclingBook(true, this.field_147003_i + 208, this.field_147009_r + this.field_147000_g, this::stepNext));
    for (int recipeIndex = 0; recipeIndex < 4; recipeIndex++) {
      Slot slot = this.field_147002_h.field_75151_b.get(recipeIndex * SLOTS_PER_RECIPE);
      final int startPosX = this.field_147003_i + slot.field_75223_e;
      final int startPosY = this.field_147009_r + slot.field_75221_f;
      // The mark sits 12 pixels right of the recipe's first slot (18 - 5 - 1) and just below it,
      // e.g. a slot at relative (8, 20) on a panel at (100, 50) gives a mark at (120, 88).
      this.recipeHints[recipeIndex] = new Rectangle2d(startPosX + 18 - 5 - 1, startPosY + 18, 5, 5);
    }
    this.func_230480_a_(searchBox = new TextFieldWidget(this.field_230712_o_, this.field_230708_k_ / 2 - 32, this.field_147009_r + this.field_147000_g + 2, 64, 12, new StringTextComponent("search")));
    configureSearchBox();
  }

  /**
   * Requests page 0 only when not already there; all four step methods guard the same way so
   * requests stay within 0 to getPages() - 1.
   */
  private void stepFirst() {
    if (field_147002_h.getPageNum() > 0) {
      PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, 0));
    }
  }

  private void stepBack(Button pressable) {
    if (field_147002_h.getPageNum() > 0) {
      PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPageNum() - 1));
    }
  }

  private void stepNext(Button pressable) {
    if (field_147002_h.getPageNum() < field_147002_h.getPages() - 1) {
      PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPageNum() + 1));
    }
  }

  private void stepLast() {
    if (field_147002_h.getPageNum() < field_147002_h.getPages() - 1) {
      PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.CHANGE_PAGE, field_147002_h.getPages() - 1));
    }
  }

  private void configureSearchBox() {
    this.searchBox.func_146185_a(true);
    this.searchBox.func_146195_b(true);
    this.searchBox.func_146203_f(20);
    this.searchBox.func_146180_a("");
    this.searchBox.func_146205_d(false);
  }

  private void updateButton(int buttonNum, boolean state) {
    Widget button = this.field_230710_m_.get(buttonNum);
    button.field_230694_p_ = state;
    button.field_230693_o_ = state;
  }

  /**
   * Pulls a page number outside 0..getPages()-1 back into range before the buttons are set from
   * it, e.g. page 7 with 5 pages becomes 4, which enables back and disables next.
   */
  private void updateButtons() {
    if (field_147002_h.getPageNum() < 0) {
      field_147002_h.setPageNum(0);
    }
    if (field_147002_h.getPageNum() >= field_147002_h.getPages()) {
      field_147002_h.setPageNum(field_147002_h.getPages() - 1);
    }
    updateButton(0, field_147002_h.getPageNum() > 0);
    updateButton(1, field_147002_h.getPageNum() < field_147002_h.getPages() - 1);
  }

  @Override
  public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
    // Escape goes to the parent so the screen can still close; the four scan codes map to first,
    // back, next and last page, and any other key is reported unhandled.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
      return super.func_231046_a_(keyCode, scanCode, modifiers);
    } else if (scanCode == 110) {
      stepFirst();
      return true;
    } else if (scanCode == 112) {
      stepBack(null);
      return true;
    } else if (scanCode == 117) {
      stepNext(null);
      return true;
    } else if (scanCode == 115) {
      stepLast();
      return true;
    } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
      final String text = searchBox.func_146179_b();
      if (text.length() < 2) {
        searchBox.func_146180_a("");
      } else {
        searchBox.func_146180_a(text.substring(0, text.length() - 1));
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean func_231042_a_(char codePoint, int modifiers) {
    if (searchBox.func_231042_a_(Character.toLowerCase(codePoint), modifiers)) {
      return true;
    }
    return super.func_231042_a_(codePoint, modifiers);
  }

  @Override
  public void func_231023_e_() {
    super.func_231023_e_();
    // Checks at most once per 500 ms: after a check at 1000, a tick at 1400 returns because 1000 >
    // 900, while one at 1501 goes on and sends only if the text changed.
    if (searchUpdated > System.currentTimeMillis() - 500) {
      return;
    }
    searchUpdated = System.currentTimeMillis();
    final String currentText = searchBox.func_146179_b();
    if (!lastText.equals(currentText)) {
      lastText = currentText;
      PacketHandler.sendToServer(new ServerRecyclingBookMessage(ServerRecyclingBookMessage.RecyclingBookAction.SEARCH_TEXT, searchBox.func_146179_b().toLowerCase()));
    }
  }

  @Override
  public void func_231164_f_() {
    super.func_231164_f_();
    this.getMinecraft().field_195559_v.func_197967_a(false);
  }

  @Override
  public void func_230430_a_(MatrixStack ms, int mouseX, int mouseY, float partialTicks) {
    super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
    this.func_230459_a_(ms, mouseX, mouseY);
  }

  @Override
  public boolean func_231177_au__() {
    return false;
  }

  protected void func_230450_a_(MatrixStack ms, float partialTicks, int mouseX, int mouseY) {
    updateButtons();
    this.func_230446_a_(ms);

    RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    this.getMinecraft().func_110434_K().func_110577_a(TEXTURE_RECYCLER_BOOK);
    func_238474_b_(ms, this.field_147003_i, this.field_147009_r, 0, 0, this.field_146999_f, this.field_147000_g);

    this.getMinecraft().func_110434_K().func_110577_a(TEXTURE_RECYCLER);
    for (final Slot slot : field_147002_h.field_75151_b) {
      final int posX = this.field_147003_i + slot.field_75223_e - 1;
      final int posY = this.field_147009_r + slot.field_75221_f - 1;
      int recipeIndex = slot.getSlotIndex() / SLOTS_PER_RECIPE;
      func_238474_b_(ms, posX, posY, 100, 203, 18, 18);
      if (field_147002_h.isRecipeDisabled(recipeIndex)) {
        func_238474_b_(ms, posX, posY, 100, 238, 18, 18);
      }
      // The hint mark is filled once per disabled recipe, at the slot whose index is a multiple of
      // ten.
      if (slot.getSlotIndex() % SLOTS_PER_RECIPE == 0 && field_147002_h.isRecipeDisabled(recipeIndex)) {
        final Rectangle2d pos = recipeHints[recipeIndex];
        func_238467_a_(ms, pos.func_199318_a(), pos.func_199319_b(), pos.func_199318_a() + pos.func_199316_c(), pos.func_199319_b() + pos.func_199317_d(), 0xff501030);
      }
    }
  }

  @Override
  protected void func_230459_a_(MatrixStack ms, final int mouseX, final int mouseY) {
    // Shows the disabled hint only while the mouse is over a disabled recipe's mark; the break
    // keeps it to one tooltip before the parent's tooltips.
    for (int recipeId = 0; recipeId < 4; recipeId ++) {
      if (recipeHints[recipeId].func_199315_b(mouseX, mouseY) && field_147002_h.isRecipeDisabled(recipeId)) {
        this.func_238652_a_(ms, LangKey.HINT_RECIPE_DISABLED.getTranslation(), mouseX, mouseY);
        break;
      }
    }
    super.func_230459_a_(ms, mouseX, mouseY);
  }

  protected void func_230451_b_(MatrixStack ms, int mouseX, int mouseY) {
    final Minecraft mc = Minecraft.func_71410_x();
    int guiScale = mc.func_228018_at_().func_216521_a(mc.field_71474_y.field_74335_Z, mc.func_211821_e());
    // When mc.func_211821_e() is true, labels keep full size below GUI scale 4 and halve from 4
    // up; otherwise they halve above scale 1, e.g. false with scale 2 gives 0.5.
    float fontScale = mc.func_211821_e() ? (guiScale < 4 ? 1.0f : 0.5f) : (guiScale > 1 ? 0.5f : 1.0f);
    RenderSystem.pushMatrix();
    RenderSystem.scaled(fontScale, fontScale, fontScale);
    IntStream.range(0, 4).boxed().map(i -> field_147002_h.field_75151_b.get(i * SLOTS_PER_RECIPE)).filter(s -> !s.func_75211_c().func_190926_b()).forEach(s -> {
              String label = s.func_75211_c().func_200301_q().getString();
              // shorten the label until it fits the available width
              for (; field_230712_o_.func_78256_a(label) > 80.0f / fontScale; label = StringUtils.abbreviate(label, label.length() - 1)) ;
              // Coordinates are divided by fontScale to undo the scaled matrix, placing the label
              // above its slot.
              this.func_238475_b_(ms, field_230712_o_, new StringTextComponent(label), (int) ((s.field_75223_e - 2 * fontScale) / fontScale), (int) ((s.field_75221_f - 18 - 7 - 4 * fontScale) / fontScale), 0xd4af37);
            }
    );
    RenderSystem.popMatrix();

    // The page is shown one-based, e.g. internal page 0 of 3 reads "1/3", right-aligned to x 208
    // below the panel.
    final String text = (field_147002_h.getPageNum() + 1) + "/" + field_147002_h.getPages();
    field_230712_o_.func_238421_b_(ms, text, 208 - field_230712_o_.func_78256_a(text), this.field_147000_g + 6 - 1, 0xd4af37);

    final String title = TextFormatting.BOLD + I18n.func_135052_a(LangKey.MESSAGE_RECYCLING_BOOK.getKey());
    this.field_230712_o_.func_243246_a(ms, new StringTextComponent(title), (this.field_146999_f - this.field_230712_o_.func_78256_a(title)) / 2.0F, -10, 0xd4af37);
  }

}
