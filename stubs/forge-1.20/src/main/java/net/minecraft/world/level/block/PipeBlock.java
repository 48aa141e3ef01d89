// Stand-in for Minecraft's PipeBlock: a core with an arm toward each connected side; a shape for each of the 64 combinations.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PipeBlock extends Block {
    public static final BooleanProperty f_55148_ = BlockStateProperties.f_61368_;
    public static final BooleanProperty f_55149_ = BlockStateProperties.f_61369_;
    public static final BooleanProperty f_55150_ = BlockStateProperties.f_61370_;
    public static final BooleanProperty f_55151_ = BlockStateProperties.f_61371_;
    public static final BooleanProperty f_55152_ = BlockStateProperties.f_61366_;
    public static final BooleanProperty f_55153_ = BlockStateProperties.f_61367_;
    public static final Map<Direction, BooleanProperty> f_55154_ = new EnumMap<>(Map.of(
            Direction.NORTH, f_55148_, Direction.EAST, f_55149_, Direction.SOUTH, f_55150_,
            Direction.WEST, f_55151_, Direction.UP, f_55152_, Direction.DOWN, f_55153_));
    protected final VoxelShape[] f_55155_ = new VoxelShape[64];

    protected PipeBlock(float apothem, Properties properties) {
        super(properties);
        double lo = 0.5 - apothem, hi = 0.5 + apothem;
        for (int i = 0; i < 64; i++) {
            VoxelShape shape = Shapes.m_83048_(lo, lo, lo, hi, hi, hi);
            for (Direction d : Direction.values()) {
                if ((i & (1 << d.ordinal())) != 0) {
                    shape = Shapes.m_83110_(shape, Shapes.m_83048_(
                            Math.min(lo, 0.5 + d.m_122429_() * 0.5), Math.min(lo, 0.5 + d.m_122430_() * 0.5), Math.min(lo, 0.5 + d.m_122431_() * 0.5),
                            Math.max(hi, 0.5 + d.m_122429_() * 0.5), Math.max(hi, 0.5 + d.m_122430_() * 0.5), Math.max(hi, 0.5 + d.m_122431_() * 0.5)));
                }
            }
            f_55155_[i] = shape;
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int index = 0;
        for (Direction d : Direction.values()) {
            if (state.m_61143_(f_55154_.get(d))) index |= 1 << d.ordinal();
        }
        return f_55155_[index];
    }
}
