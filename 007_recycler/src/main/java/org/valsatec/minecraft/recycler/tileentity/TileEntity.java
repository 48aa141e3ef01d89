/*
 * Base tile entity with an optional player-given name. The NBT read override restores the name
 * from a CustomName entry and the write override stores it there, and func_200200_C_ falls back to
 * the subclass's getDefaultName when no custom name is set.
 */
package org.valsatec.minecraft.recycler.tileentity;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.INameable;
import net.minecraft.util.text.ITextComponent;

public abstract class TileEntity extends net.minecraft.tileentity.TileEntity implements INameable {
    /**
     * Null means no custom name; func_200201_e exposes that null directly, while func_200200_C_
     * hides it.
     */
    private ITextComponent customName;

    protected TileEntity(TileEntityType<?> typeIn) {
        super(typeIn);
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        // The name is parsed only when CustomName exists with tag type 8; otherwise the current
        // value is left as it is.
        if (nbt.func_150297_b("CustomName", 8)) {
            customName = ITextComponent.Serializer.func_240643_a_(nbt.func_74779_i("CustomName"));
        }
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT compound) {
        super.func_189515_b(compound);
        // Nothing is written when the name is null, so a saved tag without CustomName reads back
        // as no custom name.
        if (customName != null) {
            compound.func_74778_a("CustomName", ITextComponent.Serializer.func_150696_a(customName));
        }
        return compound;
    }

    public void setCustomName(ITextComponent name) {
        this.customName = name;
    }

    public ITextComponent func_200200_C_() {
        return customName != null ? customName : getDefaultName();
    }

    public ITextComponent func_145748_c_() {
        return func_200200_C_();
    }

    @Nullable
    public ITextComponent func_200201_e() {
        return customName;
    }

    protected abstract ITextComponent getDefaultName();
}
