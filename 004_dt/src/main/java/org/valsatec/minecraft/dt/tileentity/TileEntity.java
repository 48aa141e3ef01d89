/*
 * Gives a block entity an optional custom name that overrides a default each subclass supplies,
 * and carries it through the tag data: saving writes it under "CustomName" via
 * Component.Serializer, and the tag-reading method restores it.
 */
package org.valsatec.minecraft.dt.tileentity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntity extends BlockEntity implements Nameable {
    @Nullable
    private Component name;
    protected TileEntity(BlockEntityType<?> typeIn, BlockPos blockPos, BlockState blockState) {
        super(typeIn, blockPos, blockState);
    }
    @Override
    public Component m_7755_() {
        return name != null ? name : getDefaultName();
    }
    /**
     * Used whenever the custom name is null.
     */
    protected abstract Component getDefaultName();
    @Nullable
    @Override
    public Component m_7770_() {
        return name;
    }
    public void setCustomName(Component name) {
        this.name = name;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        super.save(tag);
        // With no custom name the key stays absent, so reading the tag back leaves the name null.
        if (name != null) {
            tag.m_128359_("CustomName", Component.Serializer.m_130703_(this.name));
        }
        return tag;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // 8 is the NBT string tag type
        if (tag.m_128425_("CustomName", 8)) {
            name = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        }
    }
}
