/*
 * Registers one block entity type for each table block, plus the null hopper, on a Forge deferred
 * register. Each supplier looks up its block with get(), so the blocks must already be registered
 * when these suppliers run. Every builder passes null to build, so no data-fixer type is attached.
 */
package org.valsatec.minecraft.dt.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.valsatec.minecraft.dt.ModDT;
import org.valsatec.minecraft.dt.tileentity.BlockEntityHopperNull;
import org.valsatec.minecraft.dt.tileentity.TileEntityAlembic;
import org.valsatec.minecraft.dt.tileentity.TileEntityCrystalTable;
import org.valsatec.minecraft.dt.tileentity.TileEntityDT;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTChest;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWork;
import org.valsatec.minecraft.dt.tileentity.TileEntityDTWorkChestFlame;

public class ModTileEntityTypes {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ModDT.MOD_ID);

    /**
     * Each type is valid for exactly one block, so an entity of this type on any other block fails
     * the type's validity check.
     */
    public static final RegistryObject<BlockEntityType<TileEntityDT>> DT = BLOCK_ENTITY_TYPES.register("dt",
            () -> BlockEntityType.Builder.of(TileEntityDT::new, ModBlocks.DT.get()).build(null));
    public static final RegistryObject<BlockEntityType<TileEntityDTWork>> DT_W = BLOCK_ENTITY_TYPES.register("dt_w",
            () -> BlockEntityType.Builder.of(TileEntityDTWork::new, ModBlocks.DT_W.get()).build(null));
    /**
     * The name dt_w_c is also the id under which these entities are saved, so renaming it loses
     * the chest tables' saved entities in existing worlds.
     */
    public static final RegistryObject<BlockEntityType<TileEntityDTChest>> DT_W_C = BLOCK_ENTITY_TYPES.register("dt_w_c",
            () -> BlockEntityType.Builder.of(TileEntityDTChest::new, ModBlocks.DT_W_C.get()).build(null));
    public static final RegistryObject<BlockEntityType<TileEntityDTWorkChestFlame>> DT_W_C_F = BLOCK_ENTITY_TYPES.register("dt_w_c_f",
            () -> BlockEntityType.Builder.of(TileEntityDTWorkChestFlame::new, ModBlocks.DT_W_C_F.get()).build(null));
    public static final RegistryObject<BlockEntityType<TileEntityAlembic>> DT_A = BLOCK_ENTITY_TYPES.register("dt_a",
            () -> BlockEntityType.Builder.of(TileEntityAlembic::new, ModBlocks.DT_A.get()).build(null));
    public static final RegistryObject<BlockEntityType<TileEntityCrystalTable>> CRYSTAL_TABLE = BLOCK_ENTITY_TYPES.register("crystal_table",
            () -> BlockEntityType.Builder.of(TileEntityCrystalTable::new, ModBlocks.CRYSTAL_TABLE.get()).build(null));
    /**
     * The null hopper's type is registered the same way as the tables' types, tied to its own
     * single block.
     */
    public static final RegistryObject<BlockEntityType<BlockEntityHopperNull>> HOPPER_NULL = BLOCK_ENTITY_TYPES.register("hopper_null",
            () -> BlockEntityType.Builder.of(BlockEntityHopperNull::new, ModBlocks.HOPPER_NULL.get()).build(null));
}
