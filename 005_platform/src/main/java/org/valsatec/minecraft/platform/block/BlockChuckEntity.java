/*
 * Holds up to five crown stacks, one per direction in DIRECTIONS, each reached through a cached
 * SimpleSlot that reads and writes its backing field. Each slot is saved under its direction's
 * m_122433_() name. On every server tick, each filled slot works on the block that toSide says it
 * faces. A countdown derived from destroySpeed is reduced by the crown's speed, and at zero the
 * target is broken and the crown damaged.
 */
package org.valsatec.minecraft.platform.block;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;

public class BlockChuckEntity extends BlockEntity implements Clearable {

	private ItemStack crownU = ItemStack.f_41583_;
	private ItemStack crownN = ItemStack.f_41583_;
	private ItemStack crownS = ItemStack.f_41583_;
	private ItemStack crownE = ItemStack.f_41583_;
	private ItemStack crownW = ItemStack.f_41583_;

	public BlockChuckEntity(BlockPos blockPos, BlockState blockState) {
		super(ModBlockEntityTypes.CHUCK.get(), blockPos, blockState);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// Every slot is overwritten, including slots absent from the tag, so loading leaves no
		// earlier crowns behind.
		for(Direction d : DIRECTIONS) {
			final String name = d.m_122433_();
			// Tag type 10 is a compound; missing or malformed entries clear the slot.
			if (tag.m_128425_(name, 10)) {
				setCrown(ItemStack.m_41712_(tag.m_128469_(name)), d);
			} else {
				setCrown(ItemStack.f_41583_, d);
			}
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		for(Direction d : DIRECTIONS) {
			ItemStack itemStack = getCrown(d);
			// Empty slots are not written, so loading clears them.
			if (!itemStack.m_41619_()) {
				tag.m_128365_(d.m_122433_(), itemStack.m_41739_(new CompoundTag()));
			}
		}
	}

	@Nonnull
	@Override
	public CompoundTag m_5995_() {
		return this.m_187482_();
	}

	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	public ItemStack getCrown(Direction d) {
		return getSlot(d).get();
	}

	/**
	 * Returns the previous stack; the finally block marks the entity changed even if the write
	 * throws.
	 */
	public ItemStack setCrown(ItemStack itemStack, Direction d) {
		try {
			return getSlot(d).set(itemStack);
		} finally {
			m_6596_();
		}
	}

	private final Map<Direction, SimpleSlot> slots = new EnumMap<>(Direction.class);
	public SimpleSlot getSlot(Direction direction) {
		// Slots are built on first use and cached per direction. A direction outside DIRECTIONS
		// (DOWN) gets a slot that always reads empty and drops writes.
		return slots.computeIfAbsent(direction, d -> switch (d) {
			case UP -> new SimpleSlot(() -> crownU, v -> crownU = v);
			case NORTH -> new SimpleSlot(() -> crownN, v -> crownN = v);
			case SOUTH -> new SimpleSlot(() -> crownS, v -> crownS = v);
			case EAST -> new SimpleSlot(() -> crownE, v -> crownE = v);
			case WEST -> new SimpleSlot(() -> crownW, v -> crownW = v);
			default -> new SimpleSlot(() -> ItemStack.f_41583_, v -> {});
		});
	}

	public static final List<Direction> DIRECTIONS = List.of(Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);

	@Override
	public void m_6211_() {
		for(Direction d : DIRECTIONS) {
			setCrown(ItemStack.f_41583_, d);
		}
	}

	public static void serverTick(Level level, BlockPos blockPos, BlockState blockState, BlockChuckEntity blockEntity) {
		for(Direction d : DIRECTIONS) {
			blockEntity.serverTick(level, blockPos, blockState, d);
		}
	}

	public void serverTick(Level level, BlockPos blockPos, BlockState blockState, Direction direction) {
		SimpleSlot slot = getSlot(direction);
		final ItemStack crown = slot.get();
		if (crown.m_41619_()) {
			return;
		}
		final Direction side = BlockChuck.toSide(direction, blockState.m_61143_(BlockChuck.ORIENTATION));
		final BlockPos targetPos = blockPos.m_121945_(side);
		final BlockState targetState = level.m_8055_(targetPos);
		// Resetting time to -1 means a block that appears later is timed from scratch.
		if (targetState.m_60795_() || targetState.m_60713_(Blocks.f_49990_)) {
			slot.time = -1;
			return;
		}
		float speed = crown.m_41691_(targetState);
		float destroySpeed = targetState.m_60800_(level, targetPos);

		// A destroySpeed of exactly -1, or a failed isCorrectTier check, also resets the
		// countdown.
		if (destroySpeed == -1F || !isCorrectTier(crown, targetState)) {
			slot.time = -1;
			return;
		}

		// The first valid tick only arms the countdown, so destroySpeed 1.5 gives 45. Later ticks
		// store (int)(time - speed), which drops a positive count by speed rounded up. With speed
		// 6 the count runs 39, 33, …, 3, then -3, which clamps to 0 and breaks the block. A speed
		// of 0 never advances.
		if(slot.time == -1) {
			slot.time = (int) (destroySpeed * 30F);
		} else {
			slot.time -= speed;
			if (slot.time < 0) {
				slot.time = 0;
			}

			// After a break, time stays 0 rather than -1, so a valid target on the next tick is
			// broken at once.
			if (slot.time == 0) {
				level.m_46961_(targetPos, true);
				// Damages the crown by 1 with no player; when m_220157_ returns true the slot is
				// emptied.
				if (crown.m_220157_(1, level.f_46441_, null)) {
					slot.set(ItemStack.f_41583_);
				}
				m_6596_();
			}
		}
	}

	private boolean isCorrectTier(ItemStack crown, BlockState block) {
		return !block.m_60834_() || crown.m_41735_(block);
	}

	private static class SimpleSlot {
		private final Supplier<ItemStack> supplier;
		private final Consumer<ItemStack> consumer;
		/**
		 * -1 means not armed; any other value is the remaining countdown. The value is not saved,
		 * so a reload rearms every slot.
		 */
		private int time = -1;

		private SimpleSlot(Supplier<ItemStack> supplier, Consumer<ItemStack> consumer) {
			this.supplier = supplier;
			this.consumer = consumer;
		}

		public ItemStack get() {
			return supplier.get();
		}

		// Stores the new stack and returns the previous one
		public ItemStack set(ItemStack itemStack) {
			try {
				return supplier.get();
			} finally {
				consumer.accept(itemStack);
			}
		}
	}
}
