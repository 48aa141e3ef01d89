// The recycling book's requests: open it, change page, search, and (for a moderator) toggle a recipe off.
package org.valsatec.minecraft.recycler.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkHooks;

import org.valsatec.minecraft.recycler.gui.ContainerBook;
import org.valsatec.minecraft.recycler.registry.ModTriggers;
import org.valsatec.minecraft.recycler.util.I18N;

public class ServerMessageBook {
    private final RecyclingBookAction action;
    private final int index;
    /**
     * Actions that don't need `index` or `text` carry 0 and `""`, so every message writes all
     * three fields.
     */
    private final String text;

    private ServerMessageBook(RecyclingBookAction action, int index, String text) {
        this.action = action;
        this.index = index;
        this.text = text;
    }

    public ServerMessageBook(RecyclingBookAction action) {
        this(action, 0, "");
    }

    public ServerMessageBook(RecyclingBookAction action, int index) {
        this(action, index, "");
    }

    public ServerMessageBook(RecyclingBookAction action, String text) {
        this(action, 0, text);
    }

    static ServerMessageBook fromBytes(PacketBuffer buf) {
        // Reads in the same order `toBytes` writes: short, int, then text. An ordinal outside the
        // enum throws `ArrayIndexOutOfBoundsException` from `values()`.
        return new ServerMessageBook(RecyclingBookAction.values()[buf.readShort()], buf.readInt(), buf.func_150789_c(32767));
    }

    static void toBytes(ServerMessageBook msg, PacketBuffer buf) {
        buf.writeShort(msg.action.ordinal());
        buf.writeInt(msg.index);
        buf.func_180714_a(msg.text);
    }

    static void handle(ServerMessageBook message, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to run later, while `setPacketHandled` below marks the packet handled
        // immediately.
        ctx.get().enqueueWork(() -> {
            ServerPlayerEntity player = ctx.get().getSender();
            // A message without a sending player is dropped.
            if (player == null) {
                return;
            }
            // `OPEN_BOOK` works whatever screen is open. Every other action applies only when
            // `player.field_71070_bA` is already a `ContainerBook`.
            if (message.action == RecyclingBookAction.OPEN_BOOK) {
                NetworkHooks.openGui(player, new INamedContainerProvider() {
                    @Override
                    public ITextComponent func_145748_c_() {
                        return I18N.MESSAGE_RECYCLING_BOOK.getTranslation();
                    }

                    @Override
                    public Container createMenu(int windowId, PlayerInventory playerInventory, PlayerEntity playerEntity) {
                        // The book is built with null as its third argument, and the empty writer
                        // below sends no extra data to the client.
                        return new ContainerBook(windowId, playerInventory, null);
                    }
                }, buf -> {});
                // Fires after the open request, on every `OPEN_BOOK` message, not only the first.
                ModTriggers.READ_RECYCLING_BOOK.trigger(player);
            } else if (player.field_71070_bA instanceof ContainerBook) {
                ContainerBook book = (ContainerBook) player.field_71070_bA;
                switch (message.action) {
                    case CHANGE_PAGE:
                        book.initPage(message.index);
                        break;
                    case SEARCH_TEXT:
                        book.updateSearchText(message.text);
                        break;
                    case TOGGLE_DISABLED:
                        // The moderator check is made against the server-side book. A
                        // non-moderator's toggle is ignored without reply.
                        if (book.isModerator()) {
                            book.toggleDisabled(message.index);
                        }
                        break;
                    // `OPEN_BOOK` never reaches this switch, so the default only absorbs it for
                    // completeness.
                    default:
                        break;
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public enum RecyclingBookAction {
        /**
         * Constants travel as their ordinal. Reordering them or inserting one before the end
         * changes what already-built clients' messages mean.
         */
        OPEN_BOOK, CHANGE_PAGE, SEARCH_TEXT, TOGGLE_DISABLED
    }
}
