/*
 * Carries one of three client requests to the server: open the recipe book menu, switch the open
 * book to a page, or filter its recipes by a list of item ids. On the wire the action's ordinal
 * comes first as a short. It is followed by an int page for PAGE, a var-int array for TEXT and
 * nothing for BOOK. The handler acts only on the sending player, and for PAGE and TEXT only when
 * that player's open menu is a ContainerBook.
 */
package org.valsatec.minecraft.dt.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.gui.ContainerBook;

public class ServerMessageBook {
    /**
     * The ordinal is the wire tag that fromBytes decodes by index, so reordering or inserting
     * constants changes what a received tag means.
     */
    public enum Action { // ordinal important
        BOOK,
        PAGE,
        TEXT
    }

    private final Action action;
    /**
     * Set only for PAGE; stays 0 for the other actions.
     */
    private int page;
    /**
     * Set only for TEXT; stays null for the other actions, which never write it.
     */
    private int[] itemIds;

    public ServerMessageBook(Action action) {
        this.action = action;
    }

    public ServerMessageBook setPage(int page) {
        this.page = page;
        return this;
    }

    public ServerMessageBook setItemIds(int[] itemIds) {
        this.itemIds = itemIds;
        return this;
    }

    public static ServerMessageBook book() {
        return new ServerMessageBook(Action.BOOK);
    }

    public static ServerMessageBook page(int page) {
        return new ServerMessageBook(Action.PAGE).setPage(page);
    }

    public static ServerMessageBook search(int[] itemIds) {
        return new ServerMessageBook(Action.TEXT).setItemIds(itemIds);
    }

    static ServerMessageBook fromBytes(FriendlyByteBuf buf) {
        // A tag outside 0..2 throws ArrayIndexOutOfBoundsException here.
        Action currentAction = Action.values()[buf.readShort()];
        return switch (currentAction) {
            case PAGE -> new ServerMessageBook(currentAction).setPage(buf.readInt());
            case TEXT -> new ServerMessageBook(currentAction).setItemIds(buf.readVarIntArray());
            default -> new ServerMessageBook(currentAction);
        };
    }

    /**
     * Must write the same fields, in the same order and for the same actions, that fromBytes
     * reads; BOOK writes only the tag.
     */
    static void toBytes(ServerMessageBook message, FriendlyByteBuf buf) {
        buf.writeShort(message.action.ordinal());
        switch (message.action) {
            case PAGE -> buf.writeInt(message.page);
            case TEXT -> buf.writeVarIntArray(message.itemIds);
        }
    }

    static class Handler {
        static void handle(final ServerMessageBook message, CustomPayloadEvent.Context context) {
            // Deferred onto the server thread; if there is no sender, the message is ignored.
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null) {
                    return;
                }
                ModDT.LOGGER.debug("Received action {}", message.action);
                switch (message.action) {
                    case BOOK -> {
                        Component title = Component.translatable("corail_dt.book.title");
                        // The menu provider builds a new ContainerBook on the server under this
                        // title.
                        player.openMenu(new SimpleMenuProvider((windowId, inventory, p) -> new ContainerBook(windowId, inventory), title));
                    }
                    case PAGE -> {
                        // PAGE and TEXT are dropped when the player has closed the book or has
                        // another menu open.
                        final AbstractContainerMenu menu = player.containerMenu;
                        if (menu instanceof ContainerBook) {
                            ((ContainerBook) menu).initPage(message.page);
                        }
                    }
                    case TEXT -> {
                        final AbstractContainerMenu menu = player.containerMenu;
                        if (menu instanceof ContainerBook) {
                            ((ContainerBook) menu).updateRecipeFilter(message.itemIds);
                        }
                    }
                }
            });
            // Marked as handled at once, before the queued work has run.
            context.setPacketHandled(true);
        }
    }
}
