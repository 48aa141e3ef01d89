// Stand-in for NeoForge's LootTableIdCondition: passes when the roll is for the named loot table.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public record LootTableIdCondition(Identifier targetLootTableId) implements LootItemCondition {
    public static final MapCodec<LootTableIdCondition> CODEC = Identifier.CODEC.fieldOf("loot_table_id")
            .xmap(LootTableIdCondition::new, LootTableIdCondition::targetLootTableId);

    @Override
    public boolean test(LootContext context) {
        return targetLootTableId.equals(context.getQueriedLootTableId());
    }
}
