// Stand-in for Minecraft's LootItemCondition: a condition on a loot roll, decoded by its "condition" type.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.loot.LootTableIdCondition;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * Only NeoForge's loot_table_id type is known, so any other condition type decodes as an
     * error, unlike Minecraft's registry of condition types.
     */
    Map<Identifier, MapCodec<? extends LootItemCondition>> TYPES = Map.of(
            Identifier.fromNamespaceAndPath("neoforge", "loot_table_id"), LootTableIdCondition.CODEC);

    Codec<LootItemCondition> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> Identifier.CODEC.parse(ops, map.get("condition")).flatMap(type -> {
                MapCodec<? extends LootItemCondition> codec = TYPES.get(type);
                return codec == null ? DataResult.error(() -> "Unknown condition " + type) : codec.decode(ops, map).map(c -> c);
            }));
        }
    };
}
