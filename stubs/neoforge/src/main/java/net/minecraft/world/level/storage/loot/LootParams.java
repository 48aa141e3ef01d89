// Stand-in for Minecraft's LootParams: what a loot roll knows about where it happens.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootParams {
    public static class Builder {
        /**
         * Keeps nothing, unlike Minecraft's.
         */
        public Builder(ServerLevel level) {
        }
    }
}
