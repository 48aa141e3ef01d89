// Stand-in for NeoForge's PayloadRegistrar: the members this project calls.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Payload types and their handlers; a payload sent to the server is encoded, decoded and handed to its handler. */
public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_SERVER = new LinkedHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        // Kept but never compared; NeoForge checks it against the other side's version.
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        // A repeated type replaces the earlier entry; NeoForge rejects a duplicate registration.
        TO_SERVER.put(type, new Entry<>(codec, handler, version));
        return this;
    }

    public static Map<CustomPacketPayload.Type<?>, Entry<?>> toServer() {
        return TO_SERVER;
    }

    private static final Map<CustomPacketPayload.Type<?>, Entry<?>> TO_CLIENT = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        TO_CLIENT.put(type, new Entry<>(codec, handler, version));
        return this;
    }

    public static Map<CustomPacketPayload.Type<?>, Entry<?>> toClient() {
        return TO_CLIENT;
    }

    /** What the client does when the server sends the payload: it goes through its codec to its handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handleOnClient(T payload, ServerPlayer player) {
        Entry<T> entry = (Entry<T>) TO_CLIENT.get(payload.type());
        if (entry == null) {
            throw new IllegalStateException("No handler for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.registryAccess());
        entry.codec().encode(buf, payload);
        T received = entry.codec().decode(buf);
        entry.handler().handle(received, () -> player);
    }

    /** What the server does when a client sends the payload: it goes through its codec to its handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handleOnServer(T payload, ServerPlayer player) {
        Entry<T> entry = (Entry<T>) TO_SERVER.get(payload.type());
        if (entry == null) {
            throw new IllegalStateException("No handler for payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.registryAccess());
        entry.codec().encode(buf, payload);
        T received = entry.codec().decode(buf);
        entry.handler().handle(received, () -> player);
    }

    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> handler, String version) {
    }

    public interface Handler<T> {
        void handle(T payload, IPayloadContext context);
    }
}
