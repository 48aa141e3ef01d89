// Stand-in for Minecraft's BlockStateProperties: the shared properties this project uses.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;

public class BlockStateProperties {
    public static final BooleanProperty f_61362_ = BooleanProperty.create("waterlogged");
    public static final BooleanProperty f_61448_ = BooleanProperty.create("powered");
    public static final BooleanProperty f_61432_ = BooleanProperty.create("extended");
    public static final BooleanProperty f_61366_ = BooleanProperty.create("up");
    public static final BooleanProperty f_61367_ = BooleanProperty.create("down");
    public static final BooleanProperty f_61368_ = BooleanProperty.create("north");
    public static final BooleanProperty f_61369_ = BooleanProperty.create("east");
    public static final BooleanProperty f_61370_ = BooleanProperty.create("south");
    public static final BooleanProperty f_61371_ = BooleanProperty.create("west");
    public static final EnumProperty<FrontAndTop> f_61375_ = EnumProperty.create("orientation", FrontAndTop.class);
    /**
     * Listed north, south, west, east, so cycling goes in that order; Minecraft's horizontal
     * facing lists north, east, south, west.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.values());
    public static final EnumProperty<AttachFace> ATTACH_FACE = EnumProperty.create("face", AttachFace.class);
    public static final IntegerProperty AGE_3 = IntegerProperty.m_61631_("age", 0, 3);
}
