/*
 * Declares the mod's blocks in a Forge deferred block register under the mod id. Each entry is a
 * supplier, so no block is built until the register is attached to the mod event bus and the block
 * registry event fires. The item register in ModItems reads these handles to build the matching
 * block items.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.block.BlockCrystalTable;
import org.valsatec.minecraft.dt.block.BlockDTAlembic;
import org.valsatec.minecraft.dt.block.BlockDTWork;
import org.valsatec.minecraft.dt.block.BlockDTWorkChest;
import org.valsatec.minecraft.dt.block.BlockDTWorkChestFlame;
import org.valsatec.minecraft.dt.block.BlockHopperNull;
import org.valsatec.minecraft.dt.tileentity.TileEntityDT;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, ModDT.MOD_ID);

    /**
     * dt overrides newBlockEntity to create a TileEntityDT, while dt_w below keeps whatever
     * BlockDTWork itself creates, so the two share a block class but not necessarily their block
     * entity.
     */
    public static final RegistryObject<Block> DT = BLOCKS.register("dt", () -> new BlockDTWork() {
        @Override
        public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
            return new TileEntityDT(pos, state);
        }
    });
    /**
     * Registry names must be unique within the mod id; the item register reuses each of these
     * names for its block item.
     */
    public static final RegistryObject<Block> DT_W = BLOCKS.register("dt_w", BlockDTWork::new);
    public static final RegistryObject<Block> DT_W_C = BLOCKS.register("dt_w_c", BlockDTWorkChest::new);
    public static final RegistryObject<Block> DT_W_C_F = BLOCKS.register("dt_w_c_f", BlockDTWorkChestFlame::new);
    public static final RegistryObject<Block> DT_A = BLOCKS.register("dt_a", BlockDTAlembic::new);
    public static final RegistryObject<Block> CRYSTAL_TABLE = BLOCKS.register("crystal_table", BlockCrystalTable::new);
    public static final RegistryObject<Block> HOPPER_NULL = BLOCKS.register("hopper_null", BlockHopperNull::new);
}
