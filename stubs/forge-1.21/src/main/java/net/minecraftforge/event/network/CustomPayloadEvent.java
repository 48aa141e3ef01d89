// Stand-in for Forge's payload event: the context a handler gets.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public class CustomPayloadEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs work now; Forge queues it for the main thread.
         */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
