/*
 * Block entity base that keeps an optional custom name, writes it under the CustomName key and
 * reads it back, and falls back to a subclass-supplied default when showing the name.
 */
package org.valsatec.minecraft.platform.block.util;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntityBase extends BlockEntity implements Nameable {
    @Nullable
    private Component name;

    protected BlockEntityBase(BlockEntityType<?> typeIn, BlockPos blockPos, BlockState blockState) {
        super(typeIn, blockPos, blockState);
    }

    @Override
    public Component m_7755_() {
        // Subclasses must give a usable default, since it is returned whenever no custom name is
        // set.
        return this.name != null ? this.name : getDefaultName();
    }

    protected abstract Component getDefaultName();

    @Nullable
    @Override
    public Component m_7770_() {
        return this.name;
    }

    public void setCustomName(Component name) {
        this.name = name;
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Nothing is written without a name, so loading such a tag keeps whatever name the entity
        // already holds.
        if (name != null) {
            tag.m_128359_("CustomName", Component.Serializer.m_130703_(name));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Tag type 8 is an NBT string; a missing key or any other type is ignored.
        if (tag.m_128425_("CustomName", 8)) {
            this.name = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        }
    }
}
