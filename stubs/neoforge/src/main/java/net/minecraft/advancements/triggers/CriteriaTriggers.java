// Stand-in for Minecraft's CriteriaTriggers (this project's package for them): the triggers this project fires.
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CriteriaTriggers {
    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();

    private CriteriaTriggers() {
    }

    /** Advancements are not stood in: the trigger does nothing. */
    public static final class ConsumeItemTrigger {
        public void trigger(ServerPlayer player, ItemStack stack) {
        }
    }
}
