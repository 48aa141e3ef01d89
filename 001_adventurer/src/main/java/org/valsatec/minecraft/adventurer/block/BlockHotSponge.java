/*
 * A sponge-like block that soaks up lava source blocks around it and keeps the running total in a
 * 0–8 block-state property. Absorption runs when the block is first placed and again on every
 * neighbour change. Each pass does a bounded breadth-first search from the sponge, removes the
 * lava sources it reaches until the remaining capacity is used, then stores the new total and
 * plays the absorb sound. Once the total reaches 8, no further lava is removed.
 */
package org.valsatec.minecraft.adventurer.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;

import org.jspecify.annotations.Nullable;

public class BlockHotSponge extends Block  {
	public static final int MAX_ABSORBED = 8; // Total absorbed volume (capacity)
	public static final int MAX_DEPTH = 6; // Lava absorption max depth
	public static final int MAX_COUNT = 65; // Lava absorption max number of visited positions
	/**
	 * Each value from 0 to 8 is a distinct block state, so the fill level persists with the block.
	 */
	public static final IntegerProperty ABSORBED = IntegerProperty.create("absorbed",0, BlockHotSponge.MAX_ABSORBED);
	/**
	 * Cached because Direction.values() allocates a new array on every call, and the search calls
	 * it once per visited position.
	 */
	private static final Direction[] ALL_DIRECTIONS = Direction.values();

	public BlockHotSponge(BlockBehaviour.Properties props) {
		super(props);
		registerDefaultState(stateDefinition.any().setValue(ABSORBED, 0));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ABSORBED);
	}
	
	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
		// Skipped when the old state is the same block. Otherwise the setBlock in tryAbsorbLava,
		// which only changes ABSORBED, would re-enter absorption through onPlace.
		if (!oldState.is(state.getBlock()))
			tryAbsorbLava(level, pos, state);
	}
	
	@Override
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, @Nullable Orientation orientation, boolean isMoving) {
		// Runs on every neighbour update, so lava flowing next to the sponge later is also
		// absorbed.
		tryAbsorbLava(level, pos, state);
		super.neighborChanged(state, level, pos, block, orientation, isMoving);
	}
	
	protected void tryAbsorbLava(Level level, BlockPos pos, BlockState state) {
		int currentAbsorbed = state.getValue(ABSORBED);
		
		if (currentAbsorbed >= MAX_ABSORBED) return; // Already full
		
		// Example: with 5 already absorbed, the capacity is 3, so at most 3 sources are removed
		// this pass.
		int remainingCapacity = MAX_ABSORBED - currentAbsorbed;
		int absorbedThisPass = removeLavaBreadthFirstSearch(level, pos, remainingCapacity);
		
		if (absorbedThisPass > 0) {
			// Example: 5 stored plus 3 absorbed gives 8; min keeps the value within the property's
			// range.
			int newAbsorbed = Math.min(MAX_ABSORBED, currentAbsorbed + absorbedThisPass);
			// Flag 2 sends the change to clients without notifying neighbours.
			level.setBlock(pos, level.getBlockState(pos).setValue(ABSORBED, newAbsorbed), 2);
			level.playSound(null, pos, SoundEvents.SPONGE_ABSORB, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}

	private int removeLavaBreadthFirstSearch(Level level, BlockPos startPos, int capacity) {
		// With zero capacity the traversal is not started at all.
		if (capacity <= 0) return 0;
	
		// Absorbed count wrapped in an array so the traversal lambda can update it
		int[] absorbedCount = {0};
	
		// Expands into all six neighbours, up to 6 steps from the sponge and 65 visited positions
		// in total.
		BlockPos.breadthFirstTraversal(startPos, MAX_DEPTH, MAX_COUNT, (pos, consumer) -> {
			for (Direction dir : ALL_DIRECTIONS) {
				consumer.accept(pos.relative(dir));
			}
		}, pos -> {
            // Once capacity is reached every later node is skipped, so the search stops spreading.
            if (absorbedCount[0] >= capacity) return BlockPos.TraversalNodeStatus.SKIP;
            // The sponge itself is accepted so the search can expand from it even though it holds
            // no lava.
            if (pos.equals(startPos)) return BlockPos.TraversalNodeStatus.ACCEPT;
            
            FluidState fluidState = level.getFluidState(pos);
            // Any lava, flowing or source, lets the search pass through to reach sources further
            // away. Every other block stops expansion there.
            BlockPos.TraversalNodeStatus status = fluidState.is(FluidTags.LAVA) ? BlockPos.TraversalNodeStatus.ACCEPT : BlockPos.TraversalNodeStatus.SKIP;
	
			// Only source blocks count toward capacity and are removed; flowing lava is only
			// passed through.
			if (canAbsorbLavaAt(fluidState)) {
				// Flag 3 notifies neighbours and sends the change to clients.
				level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
				absorbedCount[0]++;
			}
			return status;
		});
		return absorbedCount[0];
	}

	private boolean canAbsorbLavaAt(FluidState fluidState) {
		return fluidState.is(FluidTags.LAVA) && fluidState.isSource();
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		List<ItemStack> drops = super.getDrops(state, params);
		return drops;
	}
}
