/*
 * Sets up the client side of the crafting section: a recipe book widget with a toggle button and a
 * clear button built on the recipe menu supplied by r. A state listener keeps both buttons'
 * visibility and the screen's recipeBookComponent in step with active. The background handler
 * draws the grid art and shows the clear button only when there is something to clear. The clear
 * button either wipes the ghost recipe locally or sends CLICK with flags 1, which the server's
 * message listener answers by emptying the grid.
 */
package org.valsatec.minecraft.backpack.container;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.RecipeBookMenu;

import org.valsatec.minecraft.backpack.gui.Button;
import org.valsatec.minecraft.backpack.gui.ButtonTile;
import org.valsatec.minecraft.backpack.gui.GuiBackpack;
import org.valsatec.minecraft.backpack.gui.GuiConstants;
import org.valsatec.minecraft.backpack.gui.Positionable;
import org.valsatec.minecraft.backpack.gui.Renderable;
import org.valsatec.minecraft.backpack.gui.Tiles;
import org.valsatec.minecraft.backpack.network.PacketHandler;
import org.valsatec.minecraft.backpack.network.ServerMessage;

public class SectionCraftingTableUI {

    public static final Renderable PART_A_2 = Tiles.of(GuiConstants.PART_G9.offset(7, 7), GuiConstants.PART_G1_B.offset(21, 84));


    public static void doInit(GuiBackpack screen, SectionCraftingTable.ScreenData screenData, Supplier<RecipeBookMenu> r, BooleanSupplier active, Positionable parent) {

        // If r supplies no recipe menu, nothing is added: no buttons, widget or background.
        RecipeBookMenu recipeBookMenu = r.get();

        if (recipeBookMenu != null) {
            BackpackRecipeBook backpackRecipeBook = new BackpackRecipeBook(recipeBookMenu);
            // Both buttons sit below the grid at y = parent.y + 64, the toggle at x = parent.x +
            // 25 and the clear button at parent.x + 43.
            Button recipeBookButton = new ButtonTile(screen, parent.getX() + 7 + 18, parent.getY() + 7 + 54 + 3)
                .add(GuiConstants.B_RB, GuiBackpack.s2Hover).finish(b -> backpackRecipeBook.toggleVisibility());
            screen.add(recipeBookButton);
            recipeBookButton.visible = active.getAsBoolean();

            Button clearButton = new ButtonTile(screen, parent.getX() + 7 + 36, parent.getY() + 7 + 54 + 3)
                .add(GuiConstants.B_CB, GuiBackpack.s2Hover).finish(b -> {
                // A visible ghost recipe is cleared on the client only. Without one, the server is
                // asked to empty the real grid.
                if (backpackRecipeBook.getGhostRecipe().ingredients.size() > 0) {
                    backpackRecipeBook.getGhostRecipe().clear();
                } else {
                    PacketHandler.sendToServer(ServerMessage.Action.CLICK, screenData.getId(), 1);
                }
            });
            screen.add(clearButton);
            clearButton.visible = active.getAsBoolean();

            Minecraft minecraft = Minecraft.getInstance();
            // The book starts hidden until the toggle button is pressed.
            backpackRecipeBook.init(screen.width, screen.height, minecraft, true);
            backpackRecipeBook.setVisible(false);
            minecraft.player.containerMenu = screen.getMenu();

            screen.addWidget(backpackRecipeBook);
            screen.setFocused(backpackRecipeBook);
            // Mirrors the server side: only an active section installs its book, and initVisuals
            // runs whenever it becomes the screen's component.
            if (active.getAsBoolean()) {
                screen.recipeBookComponent = backpackRecipeBook;
                screen.recipeBookComponent.initVisuals();
            }
            screen.getMenu().addStateListeners(s -> {
                recipeBookButton.visible = active.getAsBoolean();
                clearButton.visible = active.getAsBoolean();
                if (active.getAsBoolean()) {
                    if (screen.recipeBookComponent != backpackRecipeBook) {
                        screen.recipeBookComponent = backpackRecipeBook;
                        screen.recipeBookComponent.initVisuals();
                    }
                } else if (screen.recipeBookComponent == backpackRecipeBook) {
                    screen.recipeBookComponent = null;
                }
            });
            screen.addRenderBgHandler(active, (ms, mouseX, mouseY, partial) -> {
                PART_A_2.renderBg(ms, screen, parent);

                // Evaluated on every background pass, this overrides the listener's setting: shown
                // while a ghost recipe has ingredients or any of the ten recipe-menu slots holds
                // an item.
                clearButton.visible = backpackRecipeBook.getGhostRecipe().ingredients.size() > 0 || recipeBookMenu.slots.stream().anyMatch(s -> !s.getItem().isEmpty());

                return true;
            });
        }
    }
}
