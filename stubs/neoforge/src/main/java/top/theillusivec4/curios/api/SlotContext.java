// Stand-in for Curios's SlotContext: the members this project calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** A Curios slot: its type, the entity wearing it and its index. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
