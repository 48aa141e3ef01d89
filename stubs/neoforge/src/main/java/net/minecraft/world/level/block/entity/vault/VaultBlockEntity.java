// Stand-in for Minecraft's VaultBlockEntity: a vault's config and server data, loaded and saved.
package net.minecraft.world.level.block.entity.vault;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class VaultBlockEntity extends BlockEntity {
    public static final BlockEntityType<VaultBlockEntity> TYPE = new BlockEntityType<>(VaultBlockEntity::new);

    private final VaultServerData serverData = new VaultServerData();
    private CompoundTag config = new CompoundTag();

    public VaultBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public VaultServerData getServerData() {
        return serverData;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        config = input.read("config", CompoundTag.CODEC).orElseGet(CompoundTag::new);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Only the config is saved and loaded, so serverData's rewarded players are lost on
        // reload, unlike Minecraft.
        output.putTag("config", config.copy());
    }
}
