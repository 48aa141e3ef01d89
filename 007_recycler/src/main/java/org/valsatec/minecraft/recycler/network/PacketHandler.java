// The mod's network channel: the recycler's and the book's messages to the server.
package org.valsatec.minecraft.recycler.network;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.valsatec.minecraft.recycler.ModRecycler;

public class PacketHandler {
    /**
     * Both sides must report this same string, because each side's `equals` check rejects a peer
     * that sends any other version.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation(ModRecycler.MOD_ID, "main"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    static {
        // Discriminators 0 and 1 must match on client and server. The static block runs when the
        // class loads, so both messages are registered before the first `sendToServer`.
        INSTANCE.registerMessage(0, ServerMessageRecycler.class, ServerMessageRecycler::toBytes, ServerMessageRecycler::fromBytes, ServerMessageRecycler.Handler::handle);
        INSTANCE.registerMessage(1, ServerMessageBook.class, ServerMessageBook::toBytes, ServerMessageBook::fromBytes, ServerMessageBook::handle);
    }

    public static void sendToServer(Object message) {
        // Every message is routed by its registered class, so only the two types above can be
        // sent.
        INSTANCE.sendToServer(message);
    }
}
