/*
 * Provides a global loot modifier that may add one random item from a configured item tag to
 * generated loot. Its codec is registered as a loot modifier serializer under add_loot. Each
 * modifier decoded from data holds its conditions, priority and tag. On each loot roll, doApply
 * picks one item from the tag and keeps it with a chance set by that item's rarity.
 */
package org.valsatec.minecraft.record.registry;

import static org.valsatec.minecraft.record.ModRecord.MOD_ID;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ModLoots {
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS = DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);

    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<AddLootModifier>> ADD_LOOT = LOOT_MODIFIER_SERIALIZERS.register("add_loot", () -> AddLootModifier.CODEC);

    public static class AddLootModifier extends LootModifier {
        /**
         * Decodes the base conditions and priority through codecStart, then a required tag field
         * holding an item tag id. It then builds the modifier from those three values in
         * constructor order.
         */
        public static final MapCodec<AddLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> LootModifier.codecStart(inst)
                .and(TagKey.codec(Registries.ITEM).fieldOf("tag").forGetter(m -> m.tag))
                .apply(inst, AddLootModifier::new));

        private final TagKey<Item> tag;

        public AddLootModifier(LootItemCondition[] conditionsIn, int priority, TagKey<Item> tag) {
            super(conditionsIn, priority);
            this.tag = tag;
        }

        @Override
        protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
            RegistryAccess registryAccess = context.getLevel().registryAccess();
            // If the tag is unknown, get returns an empty Optional and the loot is returned
            // unchanged.
            Optional<HolderSet.Named<Item>> tagLookup = registryAccess.lookupOrThrow(Registries.ITEM).get(tag);

            tagLookup.ifPresent(holders -> {
                // This guard is needed because nextInt throws on a bound of zero.
                if (holders.size() == 0) {
                    return;
                }
                // Picks one entry with equal odds. For example, with four discs in the tag,
                // nextInt(4) gives an index from 0 to 3.
                Holder<Item> itemHolder = holders.get(context.getRandom().nextInt(holders.size()));
                Item item = itemHolder.value();
                // An item without a rarity component counts as COMMON, so it is always added.
                Rarity rarity = item.components().getOrDefault(DataComponents.RARITY, Rarity.COMMON);

                // Rarer items are less likely to be added
                double chance = switch (rarity) {
                    case COMMON -> 1.0;
                    case UNCOMMON -> 0.5;
                    case RARE -> 0.25;
                    case EPIC -> 0.1;
                };
                // For a RARE disc the chance is 0.25, so about one roll in four adds one stack of
                // it. At most one item is added per call.
                if (context.getRandom().nextDouble() < chance) {
                    generatedLoot.add(new ItemStack(itemHolder));
                }
            });
            return generatedLoot;
        }

        @Override
        public MapCodec<? extends IGlobalLootModifier> codec() {
            return CODEC;
        }
    }
}
