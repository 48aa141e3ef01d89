// Stand-in for Minecraft's TrialSpawnerBlockEntity: a trial spawner block's data, loaded and saved.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Spawner;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class TrialSpawnerBlockEntity extends BlockEntity implements Spawner {
    public static final BlockEntityType<TrialSpawnerBlockEntity> TYPE = new BlockEntityType<>(TrialSpawnerBlockEntity::new);

    private final TrialSpawner trialSpawner = new TrialSpawner(TrialSpawner.FullConfig.DEFAULT);
    private int requiredPlayerRange = 14;
    private int targetCooldownLength = 36000;
    private CompoundTag normalConfig = new CompoundTag();
    private CompoundTag spawnData = new CompoundTag();

    public TrialSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public TrialSpawner getTrialSpawner() {
        return trialSpawner;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // These fields are loaded and saved on their own and never reach trialSpawner, whose
        // config stays DEFAULT, unlike Minecraft, which loads them into the spawner.
        requiredPlayerRange = input.getIntOr("required_player_range", 14);
        targetCooldownLength = input.getIntOr("target_cooldown_length", 36000);
        normalConfig = input.read("normal_config", CompoundTag.CODEC).orElseGet(CompoundTag::new);
        spawnData = input.read("spawn_data", CompoundTag.CODEC).orElseGet(CompoundTag::new);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putInt("required_player_range", requiredPlayerRange);
        output.putInt("target_cooldown_length", targetCooldownLength);
        output.putTag("normal_config", normalConfig.copy());
        output.putTag("spawn_data", spawnData.copy());
    }
}
