// Stand-in for Forge's simple channel: encodes a message, decodes it and hands it to its handler in this process.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.Unpooled;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private static final List<SimpleChannel> ALL = new ArrayList<>();
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
        ALL.add(this);
    }

    public static List<SimpleChannel> all() {
        return ALL;
    }

    public ResourceLocation getName() {
        return name;
    }

    public Map<Class<?>, MessageBuilder<?>> messages() {
        return messages;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id);
    }

    /** Sends to the server at the other end of the connection: encoded, decoded and handled there. */
    @SuppressWarnings("unchecked")
    public <M> void send(M message, Connection connection) {
        // Found by class alone; the id only shows in toString, while Forge writes it before the
        // payload to choose the decoder.
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        builder.encoder.accept(message, buf);
        M decoded = builder.decoder.apply(buf);
        // Handled at once in this process with the connection's player as sender, where Forge
        // sends the bytes across the network.
        builder.consumer.accept(decoded, new CustomPayloadEvent.Context(connection.player()));
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id) {
            this.channel = channel;
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.messages.put(type, this);
        }

        @Override
        public String toString() {
            return id + ":" + type.getSimpleName();
        }
    }
}
