// Stand-in for Minecraft's ChannelAccess: the members this project calls.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    /** The channel of one playing sound; work on it goes through execute. */
    public static class ChannelHandle {
        private final Channel channel = new Channel();

        public void execute(Consumer<Channel> action) {
            // Runs at once on the caller's thread; Minecraft queues it for the sound thread.
            action.accept(channel);
        }
    }
}
