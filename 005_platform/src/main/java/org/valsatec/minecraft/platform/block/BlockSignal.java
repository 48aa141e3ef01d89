/*
 * Measures how long a side signal is held and then runs a block transformation. neighborChanged
 * records which side first powered the block, along with the game time mod 128. When that side
 * goes dark, it clears the record and sends a block event carrying the hold time and the side.
 * m_8133_ receives that event and asks the subclass for a Transformation. It clears the
 * destination cells, then replaces every moving block with a transformer block whose
 * BlockEntityTransformer carries the motion.
 */
package org.valsatec.minecraft.platform.block;

import com.google.common.base.Stopwatch;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.platform.ModLoader;
import org.valsatec.minecraft.platform.block.util.BlockEntityTransformer;
import org.valsatec.minecraft.platform.block.util.BlockEntityUtils;
import org.valsatec.minecraft.platform.registry.ModBlocks;

public abstract class BlockSignal extends BlockBase {

    public BlockSignal(final String name, final BlockBehaviour.Properties properties) {
        super(name, properties);
    }

    @Override
    public void neighborChanged(BlockState blockState, Level level, BlockPos thisPos) {
        // c is the current game time folded into 0..127 so that it fits in TICKER.
        final int c = (int) (level.m_46467_() % 128L);
        final int signal = blockState.m_61143_(SIGNAL);

        if (signal <= 0) {
            // Sides are tried in Direction.values() order, and only the first powered one is
            // stored. It is stored as its index + 1, so 0 still means no signal.
            int direction = 0;
            for (final Direction d : Direction.values()) {
                if (level.m_276987_(thisPos.m_121945_(d), d)) {
                    direction = d.m_122411_() + 1;
                    break;
                }
            }

            if (direction > 0) {
                level.m_7731_(
                        thisPos,
                        blockState
                                .m_61124_(SIGNAL, direction)
                                .m_61124_(TICKER, c),
                        4
                );
            }

            return;
        }

        final Direction d = Direction.m_122376_(signal - 1);
        // The same side still being powered means the signal is still held, so nothing changes.
        if (level.m_276987_(thisPos.m_121945_(d), d)) {
            return;
        }

        // ticks the signal was held, wrapping at 128
        final int t = blockState.m_61143_(TICKER);
        // Example: a signal recorded at t = 120 and released at c = 5 gives 128 + 5 - 120 = 13
        // ticks. Holds of 128 ticks or more wrap around and read short.
        final int v = (t > c ? 128 : 0) + c - t;
        level.m_7731_(
                thisPos,
                blockState
                        .m_61124_(SIGNAL, 0)
                        .m_61124_(TICKER, 0),
                4
        );

        // The hold time goes first and the side second; they arrive in m_8133_ as ticker and
        // signal.
        level.m_7696_(thisPos, this, v, signal);
    }

    @Override
    public boolean m_8133_(BlockState blockState, Level level, BlockPos blockPos, int ticker, int signal) {
        ModLoader.LOGGER.debug("Control event {} {} {}", blockState, signal, System.currentTimeMillis());

        // Only 1..6 name a side; any other value is dropped.
        if (signal < 1 || signal > 6) {
            return false;
        }

        final Stopwatch sw = Stopwatch.createStarted();

        final BlockEntityUtils.Transformation transformation = createTransformation(level, blockPos, blockState, signal);
        if (transformation == null) {
            return false;
        }

        ModLoader.LOGGER.debug("create {}", sw.elapsed(TimeUnit.MICROSECONDS));
        sw.reset().start();

        final BlockState ts = ModBlocks.TRANSFORMER.get().m_49966_();

        // The destination cells in head are destroyed with drops first. Those with a direction
        // then get a transformer block facing that way.
        transformation.head().forEach(m -> {
            level.m_46961_(m.movedPos, true);
            if (m.direction != null) {
                level.m_7731_(
                        m.movedPos,
                        ts.m_61124_(BlockTransformer.FACING, m.direction),
                        3
                );
            }
        });

        ModLoader.LOGGER.debug("front {}", sw.elapsed(TimeUnit.MICROSECONDS));
        sw.reset().start();

        Set<BlockPos> area = new LinkedHashSet<>();
        // Motions are walked from last to first. The motion at index 0 is therefore handled last,
        // and it alone receives the index map and the area set that every earlier step has filled.
        for (int i = transformation.motions().size() - 1; i >= 0; --i) {
            final BlockEntityUtils.Motion m = transformation.motions().get(i);

            // The existing block entity is fetched and given to the transformer, then removed from
            // the level before the cell is overwritten.
            final BlockEntity blockEntity = level.m_7702_(m.blockPos);

            boolean head = transformation.head().contains(m);
            boolean tail = transformation.tail().contains(m.blockPos);

            final BlockEntityTransformer transformer = new BlockEntityTransformer(
                    m.blockPos, ts, ticker, transformation.action(),
                    m, false, tail,
                    i == 0 ? transformation.indexMap() : null, i == 0 ? area : null,
                    blockEntity
            );

            if (blockEntity != null) {
                level.m_46747_(m.blockPos);
            }

            level.m_7731_(m.blockPos, ts, 20);
            level.m_151523_(transformer);

            // The LinkedHashSet keeps positions in visiting order and ignores a position added
            // twice, such as a cell that is both a source and another motion's destination.
            area.add(m.blockPos);

            // A head motion also needs a transformer at its destination. That transformer is
            // flagged true and has no block entity, index map or area.
            if (head) {
                level.m_7731_(m.movedPos, ts, 20);
                level.m_151523_(new BlockEntityTransformer(
                        m.movedPos, ts, ticker, transformation.action(), m, true, false,
                        null, null, null
                ));

                area.add(m.movedPos);
            }
        }

        ModLoader.LOGGER.debug("add blocks {}", sw.elapsed(TimeUnit.MICROSECONDS));
        sw.reset().start();

        return true;
    }

    protected abstract BlockEntityUtils.Transformation createTransformation(final Level level, final BlockPos blockPos, final BlockState blockState, final int signal);
}
