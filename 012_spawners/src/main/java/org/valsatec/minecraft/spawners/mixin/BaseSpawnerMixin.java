/*
 * Replaces four vanilla spawner fields with configured server values after each load, while
 * keeping the loaded originals so that save writes them instead of the overrides. A backup field
 * is non-null only when an override was applied at load. The save-head handler swaps the backup
 * with the live value so the original is written, and the save-return handler swaps them again to
 * restore the override. The head and return injections must stay paired, because an odd number of
 * swaps would either leave the original live or write the override to disk.
 */
package org.valsatec.minecraft.spawners.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.spawners.config.Configuration;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BaseSpawner.class)
public class BaseSpawnerMixin {

    /**
     * Shadowed fields alias the real BaseSpawner fields, so assigning them changes how the spawner
     * behaves.
     */
    @Shadow private int requiredPlayerRange;
    @Shadow private int maxNearbyEntities;
    @Shadow private int spawnCount;
    @Shadow private int spawnRange;

    /**
     * null means no override is active; otherwise the field holds whichever value is not live: the
     * original outside save, and the override during save.
     */
    @Unique private Integer requiredPlayerRangeBackup = null;
    @Unique private Integer maxNearbyEntitiesBackup = null;
    @Unique private Integer spawnCountBackup = null;
    @Unique private Integer spawnRangeBackup = null;

    /**
     * Inject into load method
     */
    @Inject(method = {"load"}, at = {@At("RETURN")})
    public void load(@Nullable Level level, BlockPos pos, ValueInput input, CallbackInfo ci) {
        // Config values are read on each load, so a changed setting reaches a spawner the next
        // time it loads.
        Configuration.ConfigurationServer config = Configuration.getInstance().server;
        int requiredPlayerRangeOverride = config.requiredPlayerRangeOverride.get();
        // Example: override 16 with a loaded value of 20 sets the backup to 20 and the field to
        // 16; an override of 0 skips the block and leaves the backup as it was.
        if (requiredPlayerRangeOverride > 0) {
            this.requiredPlayerRangeBackup = this.requiredPlayerRange;
            this.requiredPlayerRange = requiredPlayerRangeOverride;
        }
        int maxNearbyEntitiesOverride = config.maxNearbyEntitiesOverride.get();
        if (maxNearbyEntitiesOverride > 0) {
            this.maxNearbyEntitiesBackup = this.maxNearbyEntities;
            this.maxNearbyEntities = maxNearbyEntitiesOverride;
        }
        int spawnCountOverride = config.spawnCountOverride.get();
        if (spawnCountOverride > 0) {
            this.spawnCountBackup = this.spawnCount;
            this.spawnCount = spawnCountOverride;
        }
        int spawnRangeOverride = config.spawnRangeOverride.get();
        if (spawnRangeOverride > 0) {
            this.spawnRangeBackup = this.spawnRange;
            this.spawnRange = spawnRangeOverride;
        }
    }

    /**
     * Inject into save method
     */
    @Inject(method = {"save"}, at = {@At("HEAD")})
    public void save(ValueOutput valueOutput, CallbackInfo ci) {
        // Example: live 16 with backup 20 becomes live 20 for writing and backup 16.
        if (this.requiredPlayerRangeBackup != null) {
            int current = this.requiredPlayerRange;
            this.requiredPlayerRange = this.requiredPlayerRangeBackup;
            // Swapping keeps the override in the backup so it can be put back once the save returns.
            this.requiredPlayerRangeBackup = current;
        }
        if (this.maxNearbyEntitiesBackup != null) {
            int current = this.maxNearbyEntities;
            this.maxNearbyEntities = this.maxNearbyEntitiesBackup;
            this.maxNearbyEntitiesBackup = current;
        }
        if (this.spawnCountBackup != null) {
            int current = this.spawnCount;
            this.spawnCount = this.spawnCountBackup;
            this.spawnCountBackup = current;
        }
        if (this.spawnRangeBackup != null) {
            int current = this.spawnRange;
            this.spawnRange = this.spawnRangeBackup;
            this.spawnRangeBackup = current;
        }
    }

    /**
     * Inject into the end of save method; swapping again puts the override values back in place
     */
    @Inject(method = {"save"}, at = {@At("RETURN")})
    public void saveReturn(ValueOutput valueOutput, CallbackInfo ci) {
        // A second swap turns live 20 / backup 16 back into live 16 / backup 20, so the override
        // is in effect again after saving.
        this.save(valueOutput, ci);
    }

}
