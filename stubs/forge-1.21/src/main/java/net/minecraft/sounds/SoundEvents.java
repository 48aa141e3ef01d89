// Stand-in for Minecraft's sound events: the ones this project plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
    public static final SoundEvent BREWING_STAND_BREW = of("block.brewing_stand.brew");
    public static final SoundEvent CHAIN_BREAK = of("block.chain.break");
    public static final SoundEvent EMPTY = of("intentionally_empty");
    public static final SoundEvent FLINTANDSTEEL_USE = of("item.flintandsteel.use");
    public static final SoundEvent FURNACE_FIRE_CRACKLE = of("block.furnace.fire_crackle");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");

    private static SoundEvent of(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
