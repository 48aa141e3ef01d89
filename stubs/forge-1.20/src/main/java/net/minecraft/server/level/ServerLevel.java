// Stand-in for Minecraft's ServerLevel: the server's level; each tick runs due block ticks, block events and block-entity tickers.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private record BlockEvent(BlockPos pos, Block block, int a, int b) {
    }

    private final Deque<BlockEvent> blockEvents = new ArrayDeque<>();

    public ServerLevel() {
        super(false);
    }

    @Override
    public void m_7696_(BlockPos pos, Block block, int a, int b) {
        // Events are queued in a deque, so an identical event added twice runs twice; Minecraft
        // keeps them in a set, which drops the repeat.
        blockEvents.add(new BlockEvent(pos.immutable(), block, a, b));
    }

    public void tick() {
        gameTime++;
        List<ScheduledTick> due = ticks.stream().filter(t -> t.time() <= gameTime)
                .sorted(Comparator.comparingLong(ScheduledTick::time).thenComparing(ScheduledTick::priority).thenComparingLong(ScheduledTick::order)).toList();
        ticks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (t.type() instanceof Block block && state.m_60713_(block)) {
                state.tick(this, t.pos());
            }
        }
        while (!blockEvents.isEmpty()) {
            BlockEvent e = blockEvents.poll();
            BlockState state = m_8055_(e.pos());
            if (state.m_60713_(e.block())) {
                // The result of triggerEvent is ignored; Minecraft sends the event to nearby
                // players when it returns true.
                state.triggerEvent(this, e.pos(), e.a(), e.b());
            }
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockPos pos = blockEntity.m_58899_();
            BlockState state = m_8055_(pos);
            if (blockEntities.get(pos) == blockEntity && state.m_60734_() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock.m_142354_(this, state, blockEntity.getType()), pos, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntityTicker<T> ticker, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (ticker != null) {
            ticker.m_155252_(this, pos, state, (T) blockEntity);
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }
}
