/*
 * Builds a six-way connector shaped like a pipe. Each side property is true when the neighbour on
 * that side is a block that connectsTo accepts for this instance's name. All six sides are set at
 * placement, and a neighbour update recomputes only the side it came from. WATERLOGGED lets the
 * block hold water and decides its fluid state and whether skylight passes. A central cube is
 * added to every shape from PipeBlock, and rotation permutes the four horizontal sides while
 * leaving up and down alone.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.valsatec.minecraft.platform.registry.ModBlocks;

public class BlockOutline extends PipeBlock implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    private final String name;

    public BlockOutline(final String name) {
        // 0.125 is the half-width of the arms PipeBlock builds its shapes from, so arms are 4/16
        // wide while the core added below is 8/16.
        super(0.125f, getProperties(name));
        this.name = name;
        // add a central core to every connection shape
        final VoxelShape core = Block.m_49796_(4.0, 4.0, 4.0, 12.0, 12.0, 12.0);
        // Each entry of f_55155_ is replaced by its union with the core, so even a state with no
        // connections shows the 4..12 cube.
        for(int i = 0; i < this.f_55155_.length; ++i) {
            this.f_55155_[i] = Shapes.m_83110_(this.f_55155_[i], core);
        }
    }

    @Override
    public String m_7705_() {
        return "corail_platform.block." + name;
    }

    public boolean m_7420_(final BlockState blockState, final BlockGetter blockGetter, final BlockPos blockPos) {
        // Skylight passes only while the block holds no water.
        return !blockState.m_61143_(BlockOutline.WATERLOGGED);
    }

    public FluidState m_5888_(final BlockState blockState) {
        // A waterlogged block reports a water source through m_76068_(false); otherwise it reports
        // the superclass fluid state.
        return blockState.m_61143_(BlockOutline.WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(blockState);
    }

    public BlockState m_5573_(final BlockPlaceContext context) {
        final BlockGetter level = context.m_43725_();
        final BlockPos blockPos = context.m_8083_();
        // blockState is whatever occupies the target position before placement and is passed as
        // thisState. connectsTo ignores it, so only each neighbour's block decides its side.
        final BlockState blockState = level.m_8055_(blockPos);
        final FluidState fluidstate = level.m_6425_(blockPos);
        // Each of the six neighbours is read once and tested. WATERLOGGED is set only when the
        // fluid already at the position is Fluids.f_76193_.
        return ((BlockState)((BlockState)((BlockState)((BlockState)((BlockState)((BlockState)super.m_5573_(context).m_61124_((Property)BlockOutline.f_55148_, this.connectsTo(blockState, level.m_8055_(blockPos.m_122012_()), Direction.NORTH))).m_61124_((Property)BlockOutline.f_55149_, this.connectsTo(blockState, level.m_8055_(blockPos.m_122029_()), Direction.EAST))).m_61124_((Property)BlockOutline.f_55150_, this.connectsTo(blockState, level.m_8055_(blockPos.m_122019_()), Direction.SOUTH))).m_61124_((Property)BlockOutline.f_55151_, this.connectsTo(blockState, level.m_8055_(blockPos.m_122024_()), Direction.WEST))).m_61124_((Property)BlockOutline.f_55152_, this.connectsTo(blockState, level.m_8055_(blockPos.m_7494_()), Direction.UP))).m_61124_((Property)BlockOutline.f_55153_, this.connectsTo(blockState, level.m_8055_(blockPos.m_7495_()), Direction.DOWN))).m_61124_((Property)BlockOutline.WATERLOGGED, fluidstate.m_76152_() == Fluids.f_76193_);
    }

    public BlockState m_7417_(final BlockState thisState, final Direction direction, final BlockState thatState, final LevelAccessor level, final BlockPos thisPos, final BlockPos thatPos) {
        if (thisState.m_61143_(BlockOutline.WATERLOGGED)) {
            // While waterlogged, a water tick is scheduled with water's own delay, so the water
            // around the block keeps being updated.
            level.m_186469_(thisPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        // Only the property for the side that changed is recomputed, and the other five keep their
        // values. f_55154_ maps each Direction to its side property.
        return (BlockState)thisState.m_61124_((Property) BlockOutline.f_55154_.get(direction), connectsTo(thisState, thatState, direction));
    }

    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        // All six side properties and WATERLOGGED must be registered here, because placement and
        // updates set every one of them.
        builder.m_61104_(new Property[]{BlockOutline.f_55148_, BlockOutline.f_55149_, BlockOutline.f_55150_, BlockOutline.f_55151_, BlockOutline.f_55152_, BlockOutline.f_55153_, BlockOutline.WATERLOGGED});
    }

    public boolean m_7357_(final BlockState blockState, final BlockGetter blockGetter, final BlockPos blockPos, final PathComputationType type) {
        // The result is false for every path type, so pathfinding never routes through the block.
        return false;
    }

    public BlockState m_6843_(BlockState state, final Rotation rotation) {
        // Rotations shift the north, east, south and west flags. Under CLOCKWISE_90, for example,
        // the old west connection becomes north and the old north becomes east. Up and down never
        // change, and any other rotation returns the state unchanged.
        switch (rotation) {
            case CLOCKWISE_180 -> {
                return state.m_61124_(BlockOutline.f_55148_, state.m_61143_(BlockOutline.f_55150_)).m_61124_(BlockOutline.f_55149_, state.m_61143_(BlockOutline.f_55151_)).m_61124_(BlockOutline.f_55150_, state.m_61143_(BlockOutline.f_55148_)).m_61124_(BlockOutline.f_55151_, state.m_61143_(BlockOutline.f_55149_));
            }
            case COUNTERCLOCKWISE_90 -> {
                return state.m_61124_(BlockOutline.f_55148_, state.m_61143_(BlockOutline.f_55149_)).m_61124_(BlockOutline.f_55149_, state.m_61143_(BlockOutline.f_55150_)).m_61124_(BlockOutline.f_55150_, state.m_61143_(BlockOutline.f_55151_)).m_61124_(BlockOutline.f_55151_, state.m_61143_(BlockOutline.f_55148_));
            }
            case CLOCKWISE_90 -> {
                return state.m_61124_(BlockOutline.f_55148_, state.m_61143_(BlockOutline.f_55151_)).m_61124_(BlockOutline.f_55149_, state.m_61143_(BlockOutline.f_55148_)).m_61124_(BlockOutline.f_55150_, state.m_61143_(BlockOutline.f_55149_)).m_61124_(BlockOutline.f_55151_, state.m_61143_(BlockOutline.f_55150_));
            }
            default -> {
                return state;
            }
        }
    }

    public boolean connectsTo(final BlockState thisState, final BlockState thatState, final Direction direction) {
        // thisState and direction are not consulted; the answer depends only on this block's name
        // and the neighbour's block. "outline" and "outline_end" accept disjoint sets of blocks,
        // so the two families never link to each other.
        final Block thatBlock = thatState.m_60734_();
        return switch (name) {
            case "outline" -> (thatBlock == ModBlocks.OUTLINE.get() || thatBlock == ModBlocks.CONTROL.get() || thatBlock == ModBlocks.ROTOR.get() || thatBlock == ModBlocks.CROWN.get() || thatBlock == ModBlocks.CHUCK.get() || thatBlock == ModBlocks.FRIDGE.get());
            case "outline_end" -> (thatBlock == ModBlocks.OUTLINE_END.get() || thatBlock == ModBlocks.CONTROL_END.get() || thatBlock == ModBlocks.ROTOR_END.get());
            // A built instance never has another name, because getProperties in the constructor
            // already throws for one.
            default -> throw new IllegalArgumentException();
        };
    }

    private static BlockBehaviour.Properties getProperties(final String name) {
        // The two accepted names differ only in the first value passed to m_60913_, 1.5 against
        // 0.5. Any other name throws during construction.
        return switch (name) {
            case "outline" -> Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F).m_60955_();
            case "outline_end" -> Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(0.5F, 6.0F).m_60955_();
            default -> throw new IllegalArgumentException();
        };
    }
}
