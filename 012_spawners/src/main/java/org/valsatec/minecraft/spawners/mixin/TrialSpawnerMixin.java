/*
 * Makes two changes to trial spawners. After a server tick in which the state has just switched to
 * waiting for reward ejection, it scans the block entities in the 3x3 chunks around the spawner,
 * keeps the vaults within 16 blocks, and removes the spawner's detected players from each vault's
 * rewarded players. At construction, if the normal and ominous config holders point to the same
 * object, it replaces the ominous config with a copy whose loot table list is a fixed weighted
 * pair of ominous tables.
 */
package org.valsatec.minecraft.spawners.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerConfig;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerState;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawnerStateData;
import net.minecraft.world.level.block.entity.vault.VaultBlockEntity;
import net.minecraft.world.level.block.entity.vault.VaultServerData;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TrialSpawner.class)
public class TrialSpawnerMixin {

    /**
     * The packed form of this state data supplies the detected player set that is removed from the
     * vaults.
     */
    @Final @Shadow private TrialSpawnerStateData data;

    /**
     * Inject into the tickServer method to remove the detected players from the rewardedPlayers of nearby vaults
     */
    @Inject(method = {"tickServer"}, at = {@At("RETURN")})
    private void tickServer(ServerLevel level, BlockPos pos, boolean isOminous, CallbackInfo ci, @Local(ordinal=0) TrialSpawnerState oldState, @Local(ordinal=1) TrialSpawnerState newState) {
        // oldState and newState are the first and second TrialSpawnerState locals in tickServer,
        // so this branch runs only on the tick of the transition, not on every tick spent in that
        // state.
        if (oldState != newState && newState == TrialSpawnerState.WAITING_FOR_REWARD_EJECTION) {
            Set<VaultBlockEntity> candidates = new HashSet<>();
            // Because a chunk is 16 blocks wide, the offsets -1 to 1 around the spawner's chunk
            // reach every block within the 16-block radius tested below.
            int sx = SectionPos.blockToSectionCoord(pos.getX());
            int sz = SectionPos.blockToSectionCoord(pos.getZ());
            for (int x = -1; x < 2; ++x) {
                for (int z = -1; z < 2; ++z) {
                    LevelChunk chunk = level.getChunk(sx + x, sz + z);
                    chunk.getBlockEntities().forEach((entityPos, blockEntity) -> {
                        // The squared-distance test keeps vaults strictly under 16 blocks away:
                        // offsets of 10 and 12 give 100+144=244 and are kept, while 12 and 13 give
                        // 313 and are skipped.
                        if (blockEntity instanceof VaultBlockEntity vault && pos.distSqr(entityPos) < 256.0) {
                            candidates.add(vault);
                        }
                    });
                }
            }
            for (VaultBlockEntity vault : candidates) {
                VaultServerData serverData = vault.getServerData();
                // Vaults with no server data are skipped.
                if (serverData != null) {
                    // removeAll returns true only when at least one player was removed, so a vault
                    // is marked changed only when its set actually shrank.
                    if (serverData.rewardedPlayers.removeAll(this.data.pack().detectedPlayers())) {
                        vault.setChanged();
                    }
                }
            }
        }
    }

    /**
     * Inject into the constructor's parameters to replace the vanilla ominous consumables loot table
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, name = "config")
    private static TrialSpawner.FullConfig init(TrialSpawner.FullConfig config) {
        // At the head of the constructor, argsOnly rewrites the config argument, so the
        // constructor body receives the adjusted config; the method is static because it runs
        // before the instance is set up.
        return local$adjustSpawnerConfig(config);
    }

    /**
     * Modify the provided spawner config
     */
    @Unique
    private static TrialSpawner.FullConfig local$adjustSpawnerConfig(TrialSpawner.FullConfig config) {
        // The holder values are compared by reference, so two distinct config objects with equal
        // contents still return the input unchanged.
        if (config.normal().value() != config.ominous().value()) {
            // Config is modified, don't touch it
            return config;
        }
        // Otherwise adjust the ominous config to spawn configured loots
        WeightedList<ResourceKey<LootTable>> ominousLoot = WeightedList.<ResourceKey<LootTable>>builder()
                .add(BuiltInLootTables.SPAWNER_OMINOUS_TRIAL_CHAMBER_KEY, 3)
                .add(BuiltInLootTables.SPAWNER_OMINOUS_TRIAL_CHAMBER_CONSUMABLES, 7)
                .build();
        // Every component is copied from the ominous config except the loot table list, which is
        // replaced by ominousLoot.
        TrialSpawnerConfig base = config.ominous().value();
        TrialSpawnerConfig patched = new TrialSpawnerConfig(
                base.spawnRange(),
                base.totalMobs(),
                base.simultaneousMobs(),
                base.totalMobsAddedPerPlayer(),
                base.simultaneousMobsAddedPerPlayer(),
                base.ticksBetweenSpawn(),
                base.spawnPotentialsDefinition(),
                ominousLoot,
                base.itemsToDropWhenOminous()
        );
        // The normal holder, cooldown length and required player range are kept as they were; only
        // the ominous side is replaced, with a direct holder wrapping the patched config.
        return new TrialSpawner.FullConfig(
                config.normal(),
                Holder.direct(patched),
                config.targetCooldownLength(),
                config.requiredPlayerRange()
        );
    }
}
