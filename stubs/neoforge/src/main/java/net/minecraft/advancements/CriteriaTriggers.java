// Stand-in for Minecraft's CriteriaTriggers: the members this project calls.
package net.minecraft.advancements;

public final class CriteriaTriggers {
    public static final EnchantedItemTrigger ENCHANTED_ITEM = new EnchantedItemTrigger();

    private CriteriaTriggers() {
    }

    /** Advancements are not tracked by the stand-in. */
    public static class EnchantedItemTrigger {
        public void trigger(net.minecraft.server.level.ServerPlayer player, net.minecraft.world.item.ItemStack stack, int levels) {
        }
    }
}
