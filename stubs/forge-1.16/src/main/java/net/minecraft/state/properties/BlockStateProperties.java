// Stand-in for Minecraft's BlockStateProperties: the properties this project uses.
package net.minecraft.state.properties;

import net.minecraft.state.DirectionProperty;
import net.minecraft.state.IntegerProperty;
import net.minecraft.util.Direction;

public class BlockStateProperties {
    public static final DirectionProperty field_208155_H = DirectionProperty.func_177714_a("facing", Direction.values());
    public static final IntegerProperty field_208132_ag = IntegerProperty.func_177719_a("level", 0, 15);
}
