// Stand-in for Minecraft's SoundEvents: the members this project calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BOTTLE_FILL = register("item.bottle.fill");
    public static final SoundEvent BOTTLE_EMPTY = register("item.bottle.empty");
    public static final SoundEvent BUCKET_FILL = register("item.bucket.fill");
    public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("block.enchantment_table.use");
    public static final SoundEvent FIRECHARGE_USE = register("item.firecharge.use");
    public static final Holder<SoundEvent> ITEM_BREAK = Holder.direct(register("entity.item.break"));
    public static final SoundEvent BUNDLE_INSERT = register("item.bundle.insert");
    public static final SoundEvent BUNDLE_INSERT_FAIL = register("item.bundle.insert_fail");
    public static final Holder<SoundEvent> SHIELD_BREAK = Holder.direct(register("item.shield.break"));

    public static final SoundEvent FLINTANDSTEEL_USE = register("item.flintandsteel.use");
    public static final SoundEvent TOTEM_USE = register("item.totem.use");
    public static final SoundEvent VILLAGER_NO = register("entity.villager.no");
    public static final SoundEvent WITCH_AMBIENT = register("entity.witch.ambient");
    public static final SoundEvent WOOL_BREAK = register("block.wool.break");
    public static final SoundEvent SPONGE_ABSORB = register("block.sponge.absorb");
    public static final SoundEvent CHORUS_FRUIT_TELEPORT = register("item.chorus_fruit.teleport");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
