/*
 * Client-side drawing and input for the backpack enchanting-table section. doInit registers three
 * handlers on the backpack screen. A click handler maps the mouse to offer rows 0–2 and sends a
 * CLICK message carrying the row. A background handler draws the slot frames and the three offer
 * buttons from the synced costs, and a foreground handler shows the tooltip of the hovered offer.
 * All three read the Data shared through ScreenData, so they show what the server last synced.
 */
package org.valsatec.minecraft.backpack.container;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.EnchantmentNames;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;

import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;

public class SectionEnchantingTableUI {
    /**
     * The frames sit at the slot coordinates from SectionEnchantingTable.addSlots shifted by the
     * section's 7-pixel margin: for example, the item slot at (0, 54) maps to (7, 61). The lapis
     * background lies one pixel inside the fuel frame.
     */
    public final static Renderable PART_A_4 = Tiles.of(
            GuiConstants.PART_G1.offset(7, 61),
            GuiConstants.PART_G1.offset(25, 61),
            GuiConstants.PART_G1.offset(7, 97),
            GuiConstants.PART_G1.offset(43, 97),
            GuiConstants.PART_LAPIS.offset(26, 62));

    public static void doInit(GuiBackpack screen, SectionEnchantingTable.ScreenData screenData, BooleanSupplier active, Positionable parent) {
        screen.addMouseClickListener((event, doubleClick) -> {
            double mouseX = event.x();
            double mouseY = event.y();
            if (active.getAsBoolean()) {
                for (int row = 0; row < 3; ++row) {
                    // Each row is a 54×18 button at section offset (7, 7 + 18 * row). A click 20
                    // pixels below the 7-pixel corner fails row 0 (dy 20) and hits row 1 (dy 2).
                    double dx = mouseX - screen.getX() - parent.getX() - 7;
                    double dy = mouseY - screen.getY() - parent.getY() - 7 - row * 18;
                    if (dx >= 0 && dy >= 0 && dx < 54 && dy < 18) {
                        // The row index travels as the message flags, and returning true consumes
                        // the click.
                        PacketHandler.sendToServer(ServerMessage.Action.CLICK, screenData.getId(), row);
                        return true;
                    }
                }
            }
            return false;
        });

        // Background drawing is gated by active through the registration, while the foreground
        // handler checks active itself.
        screen.addRenderBgHandler(active, (ms, mouseX, mouseY, partial) -> {
            doDrawBg(screen, ms, screenData, parent, mouseX, mouseY);
            return true;
        });

        screen.addRenderFgHandler((ms, mouseX, mouseY) -> {
            if (active.getAsBoolean()) {
                doDrawFg(screen, ms, screenData, parent, mouseX, mouseY);
            }
        });
    }

    private static void doDrawBg(GuiBackpack screen, GuiGraphicsExtractor ms, SectionEnchantingTable.ScreenData screenData, Positionable parent, int mouseX, int mouseY) {
        PART_A_4.renderBg(ms, screen, parent);

        SectionEnchantingTable.Data data = screenData.getData();
        Minecraft minecraft = screen.getMinecraft();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int seed = getEnchantmentSeed(data);
        // Seeding the name generator with the synced seed keeps the decorative names stable from
        // frame to frame while the seed is unchanged.
        EnchantmentNames.getInstance().initSeed(seed);
        int goldCount = getGoldCount(data);
        int x0 = screen.getX() + parent.getX() + 7;
        int y0 = screen.getY() + parent.getY() + 7;
        for (int n = 0; n < 3; ++n) {
            int cost = data.costs[n];
            // A cost of 0 marks a disabled row, so only the blank label is drawn.
            if (cost == 0) {
                GuiConstants.PART_LABELS[n].renderBg(ms, screen, parent.getX(), parent.getY(), 0.0F, 0.0F);

            } else {
                String costText = "" + cost;
                // The name wraps in the 39-pixel text area minus the width of the cost number and
                // one pixel.
                int textSize = 39 - screen.getFont().width(costText) - 1;
                FormattedText formatted = EnchantmentNames.getInstance().getRandomName(screen.getFont(), textSize);
                int color = 6839882;
                // A row is drawn as unavailable when fuel or experience is short, unless the
                // player has instabuild, or when no clue was sent.
                if (((goldCount < n + 1 || minecraft.player.experienceLevel < cost) && !minecraft.player.getAbilities().instabuild)
                        || data.enchantClue[n] == -1) {
                    GuiConstants.PART_LABELS[n].renderBg(ms, screen, parent.getX(), parent.getY(), 0.0F, 0.0F);
                    GuiConstants.PART_ORBS[n].renderBg(ms, screen, parent.getX(), parent.getY(), n, 0.0F);
                    // Masking off each channel's low bit before the shift halves all three colour
                    // channels without borrowing between them.
                    ms.textWithWordWrap(screen.getFont(), formatted, x0 + GuiConstants.PART_ORBS[0].getW(), y0 + 4 + 18 * n, textSize, (color & 0xFEFEFE) >> 1);
                    color = 4226832;

                } else {
                    int relX = mouseX - x0;
                    int relY = mouseY - (y0 + 18 * n);
                    // Hovering the 54×18 button selects label variant 2 and a light text colour,
                    // and otherwise variant 1 is used.
                    if (relX >= 0 && relY >= 0 && relX < 54 && relY < 18) {
                        GuiConstants.PART_LABELS[n].renderBg(ms, screen, parent.getX(), parent.getY(), 0.0F, 2.0F);
                        color = 16777088;
                    } else {
                        GuiConstants.PART_LABELS[n].renderBg(ms, screen, parent.getX(), parent.getY(), 0.0F, 1.0F);
                    }
                    GuiConstants.PART_ORBS[n].renderBg(ms, screen, parent.getX(), parent.getY(), n, 1.0F);
                    ms.textWithWordWrap(screen.getFont(), formatted, x0 + GuiConstants.PART_ORBS[0].getW(), y0 + 4 + 18 * n, textSize, color);
                    color = 8453920;
                }
                // The cost is right-aligned to the button's right edge, one pixel lower than the
                // name. It uses the colour assigned after the name was drawn.
                ms.text(screen.getFont(), costText, x0 + 54 - screen.getFont().width(costText) - 1, y0 + 4 + 18 * n + 1, color, false);
            }
        }
    }

    /**
     * Mouse coordinates are made relative to the section first. The tooltip is shown for the first
     * hovered row with a positive cost, and the loop then stops.
     */
    public static void doDrawFg(GuiBackpack screen, GuiGraphicsExtractor ms, SectionEnchantingTable.ScreenData screenData, Positionable parent, int mouseX, int mouseY) {
        mouseX -= parent.getX();
        mouseY -= parent.getY();

        SectionEnchantingTable.Data data = screenData.getData();

        Minecraft minecraft = screen.getMinecraft();
        boolean creative = minecraft.player.getAbilities().instabuild;
        int gold = getGoldCount(data);

        for (int n = 0; n < 3; ++n) {
            int cost = data.costs[n];
            // The clue id is resolved by skipping that many entries of the client registry's
            // element stream. A negative clue gives null.
            Holder<Enchantment> enchantment = data.enchantClue[n] < 0 ? null : minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).listElements().skip(data.enchantClue[n]).findFirst().orElse(null);
            int level = data.levelClue[n];
            int lapisNeeded = n + 1;

            if (screen.isHovering(7, 7 + 18 * n, 54, 18, mouseX, mouseY) && cost > 0) {
                List<Component> list = Lists.newArrayList();
                list.add(Component.translatable("container.enchant.clue", enchantment == null ? "" : Enchantment.getFullname(enchantment, level)).withStyle(ChatFormatting.WHITE));
                // A row that has a cost but no clue shows the limited-enchantability message.
                if (enchantment == null) {
                    list.add(Component.literal(""));
                    list.add(Component.translatable("forge.container.enchant.limitedEnchantability").withStyle(ChatFormatting.RED));
                } else if (!creative) {
                    list.add(Component.empty());
                    // With too few levels only the level requirement is shown. Otherwise the lapis
                    // and level costs of n + 1 are listed, with the lapis line in red when the
                    // fuel count is short.
                    if (minecraft.player.experienceLevel < cost) {
                        list.add(Component.translatable("container.enchant.level.requirement", data.costs[n]).withStyle(ChatFormatting.RED));
                    } else {
                        MutableComponent lapis;
                        if (lapisNeeded == 1) {
                            lapis = Component.translatable("container.enchant.lapis.one");
                        } else {
                            lapis = Component.translatable("container.enchant.lapis.many", lapisNeeded);
                        }
                        list.add(lapis.withStyle(gold >= lapisNeeded ? ChatFormatting.GRAY : ChatFormatting.RED));

                        MutableComponent xp;
                        if (lapisNeeded == 1) {
                            xp = Component.translatable("container.enchant.level.one");
                        } else {
                            xp = Component.translatable("container.enchant.level.many", lapisNeeded);
                        }
                        list.add(xp.withStyle(ChatFormatting.GRAY));
                    }
                }
                ms.setComponentTooltipForNextFrame(screen.getFont(), list, mouseX - (screen.getX() - parent.getX()), mouseY - (screen.getY() - parent.getY()));
                break;
            }
        }
    }

    /**
     * These accessors read the synced seed and fuel count used by the drawing code.
     */
    private static int getEnchantmentSeed(SectionEnchantingTable.Data data) {
        return data.enchantmentSeed.get();
    }

    private static int getGoldCount(SectionEnchantingTable.Data data) {
        return data.goldCount.get();
    }
}
