/*
 * Drives the recycling book and configuration screens through TestHost, checking the container
 * behind each screen after clicks and typing. Each test first calls player, which makes that
 * player the client's player, and then opens a screen that the rest of the test works on through
 * screen() and press. openBook goes through a packet to the server and returns the player's open
 * container. The configuration test turns on a shared client setting, and its finally block sets
 * it back to false whatever the assertions do.
 */
package org.valsatec.minecraft.recycler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valsatec.minecraft.recycler.TestHost.HOST;
import static org.valsatec.minecraft.recycler.TestHost.open;
import static org.valsatec.minecraft.recycler.TestHost.place;
import static org.valsatec.minecraft.recycler.TestHost.player;
import static org.valsatec.minecraft.recycler.TestHost.press;
import static org.valsatec.minecraft.recycler.TestHost.screen;
import static org.valsatec.minecraft.recycler.TestHost.triggered;

import java.util.function.BiFunction;

import integration.ForeignCaller;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.fml.ExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;
import org.valsatec.minecraft.recycler.configuration.Configuration;
import org.valsatec.minecraft.recycler.configuration.ConfigurationScreen;
import org.valsatec.minecraft.recycler.gui.ContainerBook;
import org.valsatec.minecraft.recycler.gui.ContainerRecycler;
import org.valsatec.minecraft.recycler.gui.GuiBook;
import org.valsatec.minecraft.recycler.gui.GuiRecycler;
import org.valsatec.minecraft.recycler.network.PacketHandler;
import org.valsatec.minecraft.recycler.network.ServerMessageBook;
import org.valsatec.minecraft.recycler.registry.ModBlocks;

class ScreensTest {
    /**
     * Index into the current screen's button list for press. The test below shows that pressing it
     * moves the book from page 0 to page 1.
     */
    private static final int PAGE_NEXT = 1;

    private static ContainerBook openBook(ServerPlayerEntity player) {
        // The book is opened by a server message and not by a direct call. The assertion fails the
        // test unless the message left a GuiBook as the current screen, and the cast throws if the
        // open container is of another type.
        PacketHandler.sendToServer(new ServerMessageBook(ServerMessageBook.RecyclingBookAction.OPEN_BOOK));
        assertInstanceOf(GuiBook.class, screen());
        return (ContainerBook) player.field_71070_bA;
    }

    @Test
    void bookOpensPagesAndSearches() {
        ServerPlayerEntity player = player("c10");
        ContainerBook book = openBook(player);
        assertTrue(triggered(player, "read_recycling_book"));
        assertTrue(book.getPages() > 1);
        assertTrue(book.isRecipeFilled(3));
        assertTrue(press(PAGE_NEXT));
        assertEquals(1, book.getPage());
        // The characters go to the screen one at a time. The page checks only change after the
        // call below, which then resets the book to page 0 with a single page.
        for (char c : "saddle".toCharArray()) {
            screen().func_231042_a_(c, 0);
        }
        screen().func_231023_e_();
        assertEquals(0, book.getPage());
        assertEquals(1, book.getPages());
        // After the search, recipe 1 is filled and recipe 2 is empty, and slot 0 must hold the
        // saddle from TestHost's saddle recipe. The saddle is compared by its translation key.
        assertTrue(book.isRecipeFilled(1));
        assertFalse(book.isRecipeFilled(2));
        assertEquals("item.minecraft.saddle", book.func_75139_a(0).func_75211_c().func_200301_q().getString());
    }

    @Test
    void moderatorTogglesARecipeOff() {
        // player gives permission level 2, which makes the book report the player as a moderator.
        ServerPlayerEntity player = player("c10-moderator");
        ContainerBook book = openBook(player);
        assertTrue(book.isModerator());
        GuiBook screen = (GuiBook) screen();
        // The click point is the screen origin plus slot 0's position, 1 pixel right and 19 pixels
        // down. The same x and y are reused for the plain player further down.
        int x = screen.getX() + book.func_75139_a(0).field_75223_e + 1;
        int y = screen.getY() + book.func_75139_a(0).field_75221_f + 19;
        // The first click disables recipe 0 and the second enables it again, so each click toggles
        // it.
        assertTrue(screen.func_231044_a_(x, y, 0));
        assertTrue(book.isRecipeDisabled(0));
        screen.func_231044_a_(x, y, 0);
        assertFalse(book.isRecipeDisabled(0));

        ServerPlayerEntity plain = player("c10-plain");
        // The level is lowered after player has set it to 2, so this book opens without moderator
        // rights and the same click leaves recipe 0 enabled.
        plain.permissionLevel = 0;
        ContainerBook plainBook = openBook(plain);
        assertFalse(plainBook.isModerator());
        screen().func_231044_a_(x, y, 0);
        assertFalse(plainBook.isRecipeDisabled(0));
    }

    @SuppressWarnings("unchecked")
    @Test
    void configScreenCheckboxAndIntegrationGuard() {
        ServerPlayerEntity player = player("c11");
        // place puts the recycler 20 blocks further along x than the last one, so it never lands
        // on an earlier block.
        ContainerRecycler container = open(player, place(ModBlocks.RECYCLER));
        GuiRecycler recycler = (GuiRecycler) screen();
        // While allowIntegration is off, ForeignCaller must not get the ContainerRecycler, but the
        // screen's own accessor still returns it.
        assertFalse(ForeignCaller.containerOf(recycler) instanceof ContainerRecycler, "another mod sees an empty container");
        assertSame(container, recycler.func_212873_a_(), "the mod itself sees its container");

        // This is the factory the mod registered for its config button. The cast is unchecked
        // because the extension map holds untyped suppliers.
        BiFunction<Minecraft, Screen, Screen> factory = (BiFunction<Minecraft, Screen, Screen>) ModLoadingContext.get().extensions.get(ExtensionPoint.CONFIGGUIFACTORY).get();
        // The recycler screen is passed as the parent, and the Done press below must return to it.
        Screen config = factory.apply(Minecraft.func_71410_x(), recycler);
        Minecraft.func_71410_x().func_147108_a(config);
        assertInstanceOf(ConfigurationScreen.class, screen());
        try {
            // Button 0 switches allowIntegration on. From then on ForeignCaller gets the same
            // container the mod sees.
            assertTrue(press(0));
            assertTrue(Configuration.getInstance().client.allowIntegration.get());
            assertSame(container, ForeignCaller.containerOf(recycler), "allowed, another mod sees it too");
            assertTrue(press(2));
            assertSame(recycler, screen(), "done goes back to the screen before");
        } finally {
            // Reset here because the configuration instance is shared by every test in the run.
            Configuration.getInstance().client.allowIntegration.set(false);
        }
        // The server settings keep their values, with automation on and a tag limit of 1.
        assertEquals(true, Configuration.getInstance().server.allowAutomation.get());
        assertEquals(1, Configuration.getInstance().server.tagLimit.get());
        HOST.tick(1);
    }
}
