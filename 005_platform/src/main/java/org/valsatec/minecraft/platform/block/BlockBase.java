/*
 * Abstract base for horizontally facing blocks that also carry SIGNAL and TICKER state values. On
 * placement the block faces the context's m_8125_() passed through m_122424_(). Neighbour updates
 * where level.f_46443_ is false go through Utils.withinBooleanContext into the subclass hook
 * neighborChanged.
 */
package org.valsatec.minecraft.platform.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import org.valsatec.minecraft.platform.util.Utils;

public abstract class BlockBase extends HorizontalDirectionalBlock {

	/**
	 * The ranges are inclusive: SIGNAL takes 0 to 6 and TICKER 0 to 127, and the constructor
	 * starts both at 0 with the facing at NORTH.
	 */
	public static final IntegerProperty SIGNAL = IntegerProperty.m_61631_("signal", 0, 6);
	public static final IntegerProperty TICKER = IntegerProperty.m_61631_("ticker", 0, 127);
	protected final String name;

	public BlockBase(String name, Properties properties) {
		super(properties.m_60924_(BlockTransformer::never));
		this.m_49959_(this.f_49792_.m_61090_()
				.m_61124_(f_54117_, Direction.NORTH)
				.m_61124_(SIGNAL, 0)
				.m_61124_(TICKER, 0)
		);
		this.name = name;
	}

	@Override
	public String m_7705_() {
		return "corail_platform.block." + this.name;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, SIGNAL, TICKER);
	}

	@Nullable
	@Override
	public BlockState m_5573_(BlockPlaceContext blockPlaceContext) {
		return this.m_49966_().m_61124_(f_54117_, blockPlaceContext.m_8125_().m_122424_());
	}

	@Override
	public RenderShape m_7514_(BlockState blockState) {
		return RenderShape.MODEL;
	}

	@Override
	public void m_6861_(BlockState blockState, Level level, BlockPos thisPos, Block block, BlockPos thatPos, boolean flag) {
		if (!level.f_46443_) {
			// neighborChanged runs only when the context flag is null or false, so a true flag
			// suppresses the hook; the lambda's null return carries nothing.
			Utils.withinBooleanContext(b -> {
				if(b == null || !b) {
					neighborChanged(blockState, level, thisPos);
				}
				return null;
			});
		}
	}

	/**
	 * Subclasses get only this block's state, level and position; the neighbour block and its
	 * position from the update are not passed on.
	 */
	protected abstract void neighborChanged(BlockState blockState, Level level, BlockPos thisPos);
}
