// Stand-in for Minecraft's TileEntity: its world, position, saved data and capabilities.
package net.minecraft.tileentity;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class TileEntity {
    private final TileEntityType<?> type;
    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    protected boolean field_145846_f;

    public TileEntity(TileEntityType<?> type) {
        this.type = type;
    }

    public TileEntityType<?> func_200662_C() {
        return type;
    }

    public World func_145831_w() {
        return field_145850_b;
    }

    public BlockPos func_174877_v() {
        return field_174879_c;
    }

    public void func_226984_a_(World world, BlockPos pos) {
        this.field_145850_b = world;
        this.field_174879_c = pos;
    }

    public BlockState func_195044_w() {
        return field_145850_b.func_180495_p(field_174879_c);
    }

    public boolean func_145837_r() {
        return field_145846_f;
    }

    public void func_145843_s() {
        field_145846_f = true;
    }

    /**
     * Does nothing here; Minecraft's marks the chunk for saving and updates comparators.
     */
    public void func_70296_d() {
    }

    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        field_174879_c = new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z"));
    }

    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        // Writes no id, unlike Minecraft, which also stores the type's registry name.
        nbt.func_74768_a("x", field_174879_c.func_177958_n());
        nbt.func_74768_a("y", field_174879_c.func_177956_o());
        nbt.func_74768_a("z", field_174879_c.func_177952_p());
        return nbt;
    }

    public CompoundNBT func_189517_E_() {
        // Calls the overridable write, so subclass data comes along; Minecraft's base writes only
        // id and position.
        return func_189515_b(new CompoundNBT());
    }

    public SUpdateTileEntityPacket func_189518_D_() {
        return null;
    }

    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket packet) {
    }

    public void handleUpdateTag(BlockState state, CompoundNBT nbt) {
        func_230337_a_(state, nbt);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }
}
