/*
 * Drives the recipe book from a DT_W_C table: opening it by a message, turning pages with keys,
 * and clamping a page past the end. It also jumps from a clicked output to the recipe that takes
 * that output apart, and filters the book by a search typed into the screen.
 */
package org.valsatec.minecraft.dt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.dt.gui.ContainerBook;
import org.valsatec.minecraft.dt.gui.GuiBook;
import org.valsatec.minecraft.dt.network.PacketHandler;
import org.valsatec.minecraft.dt.network.ServerMessageBook;
import org.valsatec.minecraft.dt.recipe.ReversedRecipe;
import org.valsatec.minecraft.dt.recipe.RecipeService;
import org.valsatec.minecraft.dt.registry.ModBlocks;

class RecipeBookTest {
    private static int indexOf(Item in) {
        // Counts only recipes that are not disabled, in registration order, and throws with the
        // item if no recipe takes it as input.
        List<ReversedRecipe> shown = RecipeService.getInstance().getRegisteredRecipes().stream().filter(r -> !r.isRecipeDisabled()).toList();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getIn().is(in)) {
                return i;
            }
        }
        throw new AssertionError(in);
    }

    @Test
    void recipeBookOpensPagesSearchesAndJumps() throws InterruptedException {
        ServerPlayer player = Host.player();
        Host.compassRecipe(player);
        Host.use(player, Host.place(Host.spot(player), ModBlocks.DT_W_C.get()));
        // Asks the server to open the book; the player's menu then becomes a ContainerBook.
        PacketHandler.sendToServer(ServerMessageBook.book());
        ContainerBook book = assertInstanceOf(ContainerBook.class, player.containerMenu);
        GuiBook gui = assertInstanceOf(GuiBook.class, Minecraft.getInstance().screen);
        assertEquals(0, book.getPage());
        assertTrue(book.getPages() > 2);
        gui.render(new GuiGraphics(), 0, 0, 0);

        // The page keys of the screen reach the server's book.
        Host.tick(1);
        // The first key moves forward one page, the second moves to the last page, and the third
        // goes back to the first.
        assertTrue(gui.keyPressed(0, 117, 0));
        assertEquals(1, book.getPage());
        Host.tick(1);
        assertTrue(gui.keyPressed(0, 115, 0));
        assertEquals(book.getPages() - 1, book.getPage());
        Host.tick(1);
        assertTrue(gui.keyPressed(0, 110, 0));
        assertEquals(0, book.getPage());

        // A page past the end shows the last one.
        PacketHandler.sendToServer(ServerMessageBook.page(book.getPages()));
        assertEquals(book.getPages() - 1, book.getPage());

        // Clicking an output jumps to the recipe that takes it apart.
        int oxidized = indexOf(Items.OXIDIZED_COPPER);
        PacketHandler.sendToServer(ServerMessageBook.page(oxidized / ContainerBook.RECIPE_PER_PAGE));
        // Each recipe takes SLOTS_PER_RECIPE slots on its page, starting with its input at offset
        // 0, as the search check at the end shows, so offset 1 holds its first output.
        int slot = oxidized % ContainerBook.RECIPE_PER_PAGE * ContainerBook.SLOTS_PER_RECIPE + 1;
        assertTrue(book.getSlot(slot).getItem().is(Items.WEATHERED_COPPER));
        // A left pickup click on that output moves the book to the page of the recipe whose input
        // is weathered copper.
        book.clicked(slot, 0, ClickType.PICKUP, player);
        assertEquals(indexOf(Items.WEATHERED_COPPER) / ContainerBook.RECIPE_PER_PAGE, book.getPage());

        // Typing in the search box shows only the recipes of what matches, once typing has paused.
        for (char c : "compass".toCharArray()) {
            gui.charTyped(c, 0);
        }
        // The sleep must outlast the pause the screen waits for, and the tick that follows lets
        // the search take effect.
        Thread.sleep(600);
        gui.tick();
        assertEquals(1, book.getPages());
        assertTrue(book.getSlot(0).getItem().is(Items.COMPASS));
    }
}
