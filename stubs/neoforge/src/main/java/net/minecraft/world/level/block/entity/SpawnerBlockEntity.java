// Stand-in for Minecraft's SpawnerBlockEntity: a mob spawner block's data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Spawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SpawnerBlockEntity extends BlockEntity implements Spawner {
    public static final BlockEntityType<SpawnerBlockEntity> TYPE = new BlockEntityType<>(SpawnerBlockEntity::new);

    /**
     * Overrides nothing, whereas Minecraft's spawner here passes its events to the level and marks
     * the block changed.
     */
    private final BaseSpawner spawner = new BaseSpawner() {
    };

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public BaseSpawner getSpawner() {
        return spawner;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        spawner.load(level, worldPosition, input);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        spawner.save(output);
    }
}
