/*
 * Defines a block with a full FrontAndTop orientation whose block entity holds up to five crowns,
 * one per slot direction. asSide maps a world face of the block to a slot direction, or to null,
 * and toSide maps a slot back to a world face. setCrown, dropCrown and the entity's tick all go
 * through these mappings. A removed crown is spawned as an item just outside the face it was taken
 * through.
 */
package org.valsatec.minecraft.platform.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.valsatec.minecraft.platform.item.ItemCrown;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.platform.util.Utils;

public class BlockChuck extends BaseEntityBlock {
	public static final EnumProperty<FrontAndTop> ORIENTATION = BlockStateProperties.f_61375_;

	private final String name;

	public BlockChuck(String name) {
		super(BlockChuck.getProperties().m_60955_());
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(ORIENTATION, FrontAndTop.NORTH_UP));
		this.name = name;
	}

	@Override
	public String m_7705_() {
		return "corail_platform.block." + this.name;
	}

	/**
	 * Inset by 1/16 on every side, giving a 14/16 cube centred in the block space.
	 */
	private VoxelShape shape = Shapes.m_83048_(1.0/16.0,1.0/16.0,1.0/16.0,15.0/16.0,15.0/16.0,15.0/16.0);
	@Override
	public VoxelShape m_5940_(BlockState blockState, BlockGetter blockGetter, BlockPos blockPos, CollisionContext collisionContext) {
		return shape;
	}

	@Override
	public RenderShape m_7514_(BlockState blockState) {
		return RenderShape.MODEL;
	}

	@Override
	public InteractionResult m_6227_(BlockState blockState, Level level, BlockPos blockPos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Only the clicked face is tried, so using a face with no slot or an empty slot returns
		// PASS.
		if (dropCrown(level, player, blockPos, blockState, hitResult.m_82434_())) {
			return InteractionResult.m_19078_(level.f_46443_);
		}
		return InteractionResult.PASS;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(ORIENTATION);
	}

	@Override
	public BlockState m_6843_(BlockState blockState, Rotation rotation) {
		return blockState.m_61124_(ORIENTATION, (rotation.m_55948_().m_56530_(blockState.m_61143_(ORIENTATION))));
	}

	@Override
	public BlockState m_6943_(BlockState blockState, Mirror mirror) {
		return blockState.m_61124_(ORIENTATION, (mirror.m_54842_().m_56530_(blockState.m_61143_(ORIENTATION))));
	}

	@Override
	public void m_6810_(BlockState thisState, Level level, BlockPos thisPos, BlockState thatState, boolean move) {
		// Runs only when the replacement is a different block, so state changes within this block
		// keep the crowns. All six faces are tried, and every face that asSide maps to a slot is
		// emptied and dropped before super runs.
		if (!thisState.m_60713_(thatState.m_60734_())) {
			dropCrown(level, null, thisPos, thisState, Direction.values());
			super.m_6810_(thisState, level, thisPos, thatState, move);
		}
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext blockPlaceContext) {
		// Example: a front of EAST is not on the Y axis, so the top is UP. A front of UP or DOWN
		// takes its top from m_8125_() passed through m_122424_().
		final Direction directionFront = blockPlaceContext.m_43719_();
		final Direction directionTop;
		if(directionFront.m_122434_() == Direction.Axis.Y) {
			directionTop = blockPlaceContext.m_8125_().m_122424_();
		} else {
			directionTop = Direction.UP;
		}

		return this.m_49966_().m_61124_(ORIENTATION, FrontAndTop.m_122622_(directionFront, directionTop));
	}

	@Override
	public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
		return new BlockChuckEntity(blockPos, blockState);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState blockState, BlockEntityType<T> blockEntityType) {
		// Returns null when level.f_46443_ is set, so serverTick never runs there; otherwise the
		// lambda is handed to m_152132_ together with the CHUCK type.
		return level.f_46443_ ? null : m_152132_(blockEntityType, ModBlockEntityTypes.CHUCK.get(), (l, b, s, e) -> BlockChuckEntity.serverTick(l, b, s, (BlockChuckEntity) e));
	}

	/**
	 * Returns false and changes nothing when the face has no slot, the block entity is not a
	 * BlockChuckEntity, or the item is not an ItemCrown. Otherwise the slot receives the stack
	 * from m_41620_(1).
	 */
	public static boolean setCrown(LevelAccessor level, BlockPos blockPos, BlockState blockState, Direction side, ItemStack itemStack) {
		Direction direction = asSide(side, blockState.m_61143_(ORIENTATION));
		if (direction != null) {
			BlockEntity blockEntity = level.m_7702_(blockPos);
			if (blockEntity instanceof BlockChuckEntity blockChuckEntity && itemStack.m_41720_() instanceof ItemCrown itemCrown) {
				blockChuckEntity.setCrown(itemStack.m_41620_(1), direction);
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties each mapped slot. Where level.f_46443_ is set, the slot is still emptied but nothing
	 * is spawned, and any filled slot makes the result true. Elsewhere the result is true only if
	 * m_7967_ accepted at least one spawned item.
	 */
	private static boolean dropCrown(Level level, @Nullable Player player, BlockPos blockPos, BlockState blockState, Direction... sides) {
		BlockEntity blockEntity = level.m_7702_(blockPos);
		if (blockEntity instanceof BlockChuckEntity blockChuckEntity) {
			boolean result = false;
			FrontAndTop orientation = blockState.m_61143_(ORIENTATION);
			for (Direction side : sides) {
				Direction direction = asSide(side, orientation);
				if (direction != null) {
					ItemStack itemstack = blockChuckEntity.setCrown(ItemStack.f_41583_, direction);
					if (!itemstack.m_41619_()) {
						if (level.f_46443_) {
							result = true;
						} else {
							// The item is placed by world side, not by slot direction, so it
							// appears outside the face it was taken through.
							result |= dropCrownItem(level, blockPos, side, player, itemstack.m_41777_());
						}
					}
				}
			}
			return result;
		}
		return false;
	}

	private static boolean dropCrownItem(Level level, BlockPos blockPos, Direction side, @Nullable Player player, ItemStack itemStack) {
		final BlockPos spawnPos = blockPos.m_121945_(side);
		final double f = 0.6D;
		// Each coordinate lies 60% of the way from this block's corner to spawnPos's corner, plus
		// 0.5 on x and z and 0.2 on y. Example: blockPos (10,64,10) and spawnPos (11,64,10) give x
		// = 4 + 6.6 + 0.5 = 11.1, y = 64.2 and z = 10.5.
		final double x = (double) blockPos.m_123341_() * (1.0D - f) + (double) spawnPos.m_123341_() * f + 0.5D;
		final double y = (double) blockPos.m_123342_() * (1.0D - f) + (double) spawnPos.m_123342_() * f + 0.2D;
		final double z = (double) blockPos.m_123343_() * (1.0D - f) + (double) spawnPos.m_123343_() * f + 0.5D;

		ItemEntity itemEntity = new ItemEntity(level, x, y, z, itemStack, 0.0D, 0.0D, 0.0D);
		// The item starts at zero velocity and is passed to Utils.throwInDirection only when a
		// player triggered the drop.
		if (player != null) {
			Utils.throwInDirection(itemEntity, player.m_20182_());
		}
		return level.m_7967_(itemEntity);
	}

	private static Properties getProperties() {
		return Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(1.5F, 6.0F);
	}

	// Maps a world side of the block to the crown slot direction; null if no slot faces that side
	@Nullable
	public static Direction asSide(Direction side, FrontAndTop orientation) {
		Direction direction;
		// Vertical top: the face given by m_122424_() of the top has no slot, and the top face
		// maps to the top. Other faces are turned by the front: NORTH keeps them, WEST applies
		// m_122427_, EAST m_122428_, and any other front m_122424_. A DOWN top then flips the
		// result with m_122424_. Example: top UP, front NORTH, side EAST gives EAST.
		if (orientation.m_122625_() == Direction.UP || orientation.m_122625_() == Direction.DOWN) {
			if (side == orientation.m_122625_().m_122424_()) {
				direction = null;
			} else {
				if (side == orientation.m_122625_()) {
					direction = orientation.m_122625_();
				} else if (orientation.m_122629_() == Direction.NORTH) {
					direction = side;
				} else if (orientation.m_122629_() == Direction.WEST) {
					direction = side.m_122427_();
				} else if (orientation.m_122629_() == Direction.EAST) {
					direction = side.m_122428_();
				} else {
					direction = side.m_122424_();
				}

				if (orientation.m_122625_() == Direction.DOWN) {
					direction = direction.m_122424_();
				}
			}
		} else if (orientation.m_122625_() == side) {
			direction = Direction.UP;
		} else if (orientation.m_122625_().m_122427_() == side) {
			direction = Direction.EAST;
		} else if (orientation.m_122625_().m_122428_() == side) {
			direction = Direction.WEST;
		} else if (side == Direction.UP) {
			direction = Direction.SOUTH;
		} else if (side == Direction.DOWN) {
			direction = Direction.NORTH;
		} else {
			direction = null;
		}

		return direction;
	}

	// Maps a crown slot direction back to the world side of the block it faces
	public static Direction toSide(Direction side, FrontAndTop orientation) {
		Direction direction;
		// The turns run opposite to asSide's, with WEST using m_122428_ and EAST m_122427_, and a
		// DOWN top again flips the result with m_122424_.
		if (orientation.m_122625_() == Direction.UP || orientation.m_122625_() == Direction.DOWN) {
			if (side == Direction.UP) {
				direction = side;
			} else if (orientation.m_122629_() == Direction.NORTH) {
				direction = side;
			} else if (orientation.m_122629_() == Direction.WEST) {
				direction = side.m_122428_();
			} else if (orientation.m_122629_() == Direction.EAST) {
				direction = side.m_122427_();
			} else {
				direction = side.m_122424_();
			}

			if (orientation.m_122625_() == Direction.DOWN) {
				direction = direction.m_122424_();
			}
		} else if (side == Direction.UP) {
			direction = orientation.m_122625_();
		} else if (side == Direction.NORTH) {
			direction = Direction.DOWN;
		} else if (side == Direction.SOUTH) {
			direction = Direction.UP;
		} else if (side == Direction.EAST) {
			direction = orientation.m_122625_().m_122427_();
		} else if (side == Direction.WEST) {
			direction = orientation.m_122625_().m_122428_();
		} else {
			direction = null;
		}
		return direction;
	}
}
