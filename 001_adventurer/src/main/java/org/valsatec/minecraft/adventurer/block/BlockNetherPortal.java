package org.valsatec.minecraft.adventurer.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A nether portal block that may also lie flat: ModEventsServer places it, on the Y axis, where two
 * portal planes cross.
 */
public class BlockNetherPortal extends Block {
	/**
	 * Unlike the vanilla portal's axis, this property includes Y, so a block can be stored lying
	 * flat where two portal planes cross.
	 */
	public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class);

	public BlockNetherPortal(BlockBehaviour.Properties props) {
		super(props);
		registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// Without this, AXIS could not be set on any state of this block.
		builder.add(AXIS);
	}
}
