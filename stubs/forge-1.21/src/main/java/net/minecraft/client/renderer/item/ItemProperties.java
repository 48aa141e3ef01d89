// Stand-in for Minecraft's item property registry: functions by item and id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    public static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    /**
     * Lacks Minecraft's default call method, which clamps the unclampedCall result to the range 0
     * to 1.
     */
    @FunctionalInterface
    public interface ClampedItemPropertyFunction {
        float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
    }
}
