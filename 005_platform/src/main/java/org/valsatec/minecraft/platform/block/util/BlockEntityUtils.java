/*
 * Works out which blocks a platform carries when it slides one cell or turns a quarter turn, and
 * what each becomes. move seeds the triggering block and lets collectPlatform grow the connected
 * anchor blocks plus buttons or levers attached to control blocks. It takes the layer with the
 * most anchors as the base and splits that layer's free cells into edge-touching and enclosed
 * regions. It floods upward from the enclosed regions to gather payload, then passes everything to
 * one of two transform overloads, which emit one Motion per block. The returned Transformation
 * separates motions entering previously free cells from cells left empty. Motion and Index convert
 * to and from NBT compound tags, and EntityType moves entities by the per-tick progress delta.
 */
package org.valsatec.minecraft.platform.block.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.compress.utils.Lists;
import org.valsatec.minecraft.platform.ModLoader;
import org.valsatec.minecraft.platform.registry.ModBlocks;

public class BlockEntityUtils {

    /**
     * Returns null if a payload block fails isValidMovable, or if the transform reports a blocked
     * target (a sound then plays at blockPos); otherwise the full Transformation. Only the four
     * EntityType constants reach a transform, and for rotors EAST selects COUNTERCLOCKWISE_90
     * while every other direction selects CLOCKWISE_90.
     */
    public static Transformation move(Level level, BlockPos blockPos, BlockState blockState, Direction direction, EntityType type) {
        Configuration configuration = type.getConfiguration();
        // Linked maps keep discovery order, so motions later list anchors first, then buttons,
        // then payload.
        Map<BlockPos, BlockState> anchors = Maps.newLinkedHashMap(Collections.singletonMap(blockPos, blockState));
        Map<BlockPos, BlockState> buttons = Maps.newLinkedHashMap();
        Map<BlockPos, BlockState> payload = Maps.newLinkedHashMap();

        collectPlatform(level, anchors, buttons, configuration);

        TreeMap<Integer, Index> indexMap = new TreeMap<>(Integer::compareTo);
        // Groups anchors by the coordinate Index stores as y; the TreeMap iterates layers in
        // ascending order.
        anchors.keySet().forEach(pos -> indexMap.computeIfAbsent(pos.m_123342_(), Index::new).add(pos));

        // Ignores the layer coordinate, ordering by the coordinate Index tracks as Z and then the
        // one it tracks as X. Because of this, contains() on outers matches any position in the
        // same column as an outer cell, so the payload flood below excludes whole columns above
        // outer regions.
        Comparator<BlockPos> yInsensitiveComparator = (first, second) ->
            first.m_123343_() == second.m_123343_()
            ? (first.m_123341_() - second.m_123341_())
            : (first.m_123343_() - second.m_123343_());
        Set<BlockPos> outers = new TreeSet<>(yInsensitiveComparator);
        Set<BlockPos> inners = new TreeSet<>(yInsensitiveComparator);

        // the layer with the most anchors is the platform's base
        Index index = null;
        // The comparison is strict, so on a tie the lowest layer is kept; e.g. layers 64 and 65
        // with nine anchors each pick 64.
        for (var entry : indexMap.entrySet()) {
            if (index == null || index.positions.size() < entry.getValue().positions.size()) {
                index = entry.getValue();
            }
        }
        if (index == null) return null;

        // split the free cells of the base layer into regions reaching the border (outers) and enclosed ones (inners)
        if (index.maxX - index.minX > 1 && index.maxZ - index.minZ > 1) {
            TreeSet<BlockPos> candidates = new TreeSet<>();

            for (int x = index.minX; x <= index.maxX; x++) {
                for (int z = index.minZ; z <= index.maxZ; z++) {
                    BlockPos p = new BlockPos(x, index.y, z);
                    if (!index.positions.contains(p)) candidates.add(p);
                }
            }

            while (candidates.size() > 0) {
                boolean outer = false;
                TreeSet<BlockPos> blocks = new TreeSet<>();
                // Each pass floods one region, starting from the smallest remaining candidate.
                TreeSet<BlockPos> fronts = new TreeSet<>(Collections.singleton(candidates.pollFirst()));

                while (!fronts.isEmpty()) {
                    BlockPos p = fronts.pollFirst();

                    // A region touching any edge of the bounding box counts as outer; only regions
                    // entirely inside become inners.
                    if (p.m_123341_() == index.minX || p.m_123341_() == index.maxX || p.m_123343_() == index.minZ || p.m_123343_() == index.maxZ) outer = true;

                    blocks.add(p);

                    // Removing visited cells guarantees each free cell lands in exactly one region
                    // and that the outer loop ends.
                    candidates.remove(p);

                    for (Direction d : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
                        BlockPos r = p.m_121945_(d);
                        if (!blocks.contains(r)
                            && r.m_123341_() >= index.minX && r.m_123341_() <= index.maxX
                            && r.m_123343_() >= index.minZ && r.m_123343_() <= index.maxZ) {

                            BlockState rs = level.m_8055_(r);

                            // The live block is tested, not index.positions, so an anchor-type
                            // block unconnected to the platform also walls off the flood.
                            if (!isValidAnchor(rs, configuration)) fronts.add(r);
                        }
                    }
                }

                if (outer) {
                    outers.addAll(blocks);
                } else {
                    inners.addAll(blocks);
                }
            }
        }

        if (inners.size() > 0) {
            // Fronts for which m_280296_ is true are taken first; ties fall back to position
            // order, which also deduplicates equal position/state pairs.
            TreeSet<Front> fronts = new TreeSet<>((first, second) -> {
                boolean s1 = first.s.m_280296_();
                boolean s2 = second.s.m_280296_();
                if (s1 && !s2) return -1;
                if (s2 && !s1) return 1;
                return first.p.compareTo(second.p);
            });

            for (BlockPos p : inners) {
                fronts.add(new Front(p, level.m_8055_(p)));
            }

            while (!fronts.isEmpty()) {
                Front f = fronts.pollFirst();

                // States rejected by isValidPayload are dropped and do not spread the flood.
                if (isValidPayload(f.s, f.p)) {
                    // A single immovable payload block cancels the whole move, and no sound is
                    // played on this path.
                    if (!isValidMovable(f.s, f.p, level)) return null;

                    payload.put(f.p, f.s);

                    // Non-support payload is carried but stops the flood, so nothing beyond it is
                    // collected through it.
                    if (!isValidSupport(f.s)) continue;

                    for (Direction d : new Direction[]{Direction.UP,Direction.DOWN,Direction.NORTH,Direction.SOUTH,Direction.WEST,Direction.EAST}) {
                        BlockPos r = f.p.m_121945_(d);
                        // A neighbour joins only if it is at or above the base layer, within the
                        // base bounding box, outside every outer column, and not already an anchor
                        // or payload.
                        if (r.m_123342_() >= index.y
                            && r.m_123341_() >= index.minX && r.m_123341_() <= index.maxX
                            && r.m_123343_() >= index.minZ && r.m_123343_() <= index.maxZ
                            && !outers.contains(r) && !anchors.containsKey(r) && !payload.containsKey(r)) {

                            fronts.add(new Front(r, level.m_8055_(r)));
                        }
                    }
                }
            }
        }

        Set<Entity> entities = Sets.newHashSet();
        Map<BlockPos, BlockState> map = Maps.newLinkedHashMap();
        map.putAll(anchors);
        map.putAll(buttons);
        map.putAll(payload);
        Map<Entity, Consumer<Entity>> entityMotions = Maps.newHashMap();
        List<Motion> motions = Lists.newArrayList();
        boolean canProceed = false;

        if (type == EntityType.CONTROL || type == EntityType.CONTROL_END) {
            canProceed = transform(level, map, entities, motions, entityMotions, direction);
        }
        if (type == EntityType.ROTOR || type == EntityType.ROTOR_END) {
            canProceed = transform(level, map, entities, motions, entityMotions, blockPos, (direction == Direction.EAST) ? Rotation.COUNTERCLOCKWISE_90 : Rotation.CLOCKWISE_90);
        }

        if (!canProceed) {
            level.m_5594_(null, blockPos, SoundEvents.f_12374_, SoundSource.BLOCKS, 1.0f, 1.0f);
            return null;
        }

        // head: motions into positions not previously occupied; tail: positions left empty after the move
        Set<Motion> head = Sets.newLinkedHashSet();
        motions.forEach(motion -> {
            // Example for an eastward move of a row at x=0 and x=1: motions 0→1 and 1→2; removing
            // 1 finds an entry, removing 2 finds none so that motion is head, and key 0 remains as
            // tail.
            if (map.remove(motion.movedPos) == null) {
                head.add(motion);
            }
        });
        Set<BlockPos> tail = Set.copyOf(map.keySet());

        return new Transformation(type, motions, head, tail, indexMap);
    }

    /**
     * Floods across all six neighbours from the seeded anchors, adding every valid anchor and
     * queueing it. A non-anchor neighbour is recorded in buttons, and never expanded, only when
     * the current block is a control block and the neighbour is attached towards it. Both maps are
     * filled in place.
     */
    public static void collectPlatform(Level level, Map<BlockPos, BlockState> anchors, Map<BlockPos, BlockState> buttons, Configuration configuration) {
        TreeSet<BlockPos> fronts = new TreeSet<>(anchors.keySet());

        while (!fronts.isEmpty()) {
            BlockPos p = fronts.pollFirst();
            BlockState ps = level.m_8055_(p);

            for (Direction d : Direction.values()) {
                BlockPos r = p.m_121945_(d);
                // Skipping known and queued positions keeps each position from being examined
                // twice.
                if (!anchors.containsKey(r) && !fronts.contains(r)) {
                    BlockState rs = level.m_8055_(r);
                    if (isValidAnchor(rs, configuration)) {
                        if (anchors.put(r, rs) == null) fronts.add(r);
                    } else if (isValidControl(ps, configuration) && isConnected(r, rs, d)) {
                        buttons.put(r, rs);
                    }
                }
            }
        }
    }

    /**
     * Shifts every source block one cell along direction. A target that is itself in source is
     * accepted because it moves too; otherwise the world block there must pass isValidPushable.
     * Failures don't stop the loop, so every blocked target is logged and gets particles before
     * false is returned.
     */
    private static boolean transform(Level level, Map<BlockPos, BlockState> source, Set<Entity> entities, List<Motion> motions, Map<Entity, Consumer<Entity>> entityMotions, Direction direction) {
        boolean canProceed = true;

        for (var entry : source.entrySet()) {
            BlockPos ps = entry.getKey();
            BlockState ss = entry.getValue();
            BlockPos pe = ps.m_121945_(direction);
            BlockState se = source.get(pe);
            if (se == null) {
                se = level.m_8055_(pe);
                if (!isValidPushable(se, pe, level)) {
                    ModLoader.LOGGER.info("Can't push {} at {}", se, pe);
                    addParticle(level, pe, se, direction);
                    canProceed = false;
                }
            }
            // A translation keeps the state unchanged at both ends and records no rotation or
            // pivot.
            motions.add(new Motion(ps, pe, ss, ss, direction, null, null));
        }

        if (canProceed) {
            for (Entity entity : entities) {
                if (entity.m_7752_() == PushReaction.BLOCK) {
                    ModLoader.LOGGER.info("Can't proceed due to {}", entity);
                    canProceed = false;
                    break;
                } else {
                    // The position is captured once, snapped to a 1/16 grid and offset one cell
                    // along the direction's steps; e.g. x=3.47 becomes 3.5 and, with a step of +1,
                    // ends at 4.5.
                    entityMotions.computeIfAbsent(entity, key -> {
                        Vec3 p = key.m_20182_();
                        return e -> {
                            e.m_20256_(Vec3.f_82478_);
                            double x = round(p.f_82479_) + direction.m_122429_();
                            double y = round(p.f_82480_) + direction.m_122430_();
                            double z = round(p.f_82481_) + direction.m_122431_();
                            e.m_20248_(x, y, z);
                        };
                    });
                }
            }
        }

        return canProceed;
    }

    /**
     * Maps each source block by subtracting the pivot, rotating the offset and adding the pivot
     * back. Unlike the translation overload, it stops at the first blocked target, so motions may
     * be partial and no particles are shown. The rotated state comes from the block's own rotate
     * call; if that throws, the failure is logged and the loop continues.
     */
    private static boolean transform(Level level, Map<BlockPos, BlockState> source, Set<Entity> entities, List<Motion> motions, Map<Entity, Consumer<Entity>> entityMotions, BlockPos pivot, Rotation rotation) {
        boolean canProceed = true;

        for (var entry : source.entrySet()) {
            BlockPos ps = entry.getKey();
            BlockState ss = entry.getValue();
            BlockPos pe = ps.m_121996_(pivot).m_7954_(rotation).m_121955_(pivot);
            BlockState se = source.get(pe);
            if (se == null) {
                se = level.m_8055_(pe);
                if (!isValidPushable(se, pe, level)) {
                    ModLoader.LOGGER.info("Can't push {} at {}", se, pe);
                    canProceed = false;
                    break;
                }
            }
            try {
                se = ss.m_60734_().m_6843_(ss, rotation);
            } catch (Throwable t) {
                ModLoader.LOGGER.warn("Unable to rotate block {} at {}: {}", ss, ps, t.getMessage());
            }
            motions.add(new Motion(ps, pe, ss, se, null, rotation, pivot));
        }

        if (canProceed) {
            for (Entity entity : entities) {
                if (entity.m_7752_() == PushReaction.BLOCK) {
                    ModLoader.LOGGER.info("Can't proceed due to {}", entity);
                    canProceed = false;
                    break;
                } else {
                    entityMotions.computeIfAbsent(entity, k -> {
                        return e -> {
                            // The entity's block position is rotated about the pivot and the
                            // entity is placed at the centre of the resulting cell, keeping its
                            // height and pitch while its yaw goes through m_7890_.
                            BlockPos p = e.m_20183_().m_121996_(pivot).m_7954_(rotation).m_121955_(pivot);
                            e.m_7678_(p.m_123341_() + 0.5, e.m_20182_().f_82480_, p.m_123343_() + 0.5, e.m_7890_(rotation), e.m_146909_());
                            // Players are additionally sent a teleport packet through their
                            // connection.
                            if (e instanceof ServerPlayer serverPlayer) {
                                serverPlayer.f_8906_.m_9829_(new ClientboundTeleportEntityPacket(e));
                            }
                        };
                    });
                }
            }
        }

        return canProceed;
    }

    /**
     * Rejects the eight listed blocks, and any state whose m_60800_ is -1.0. The two blocks
     * checked with f_61432_ are movable only while that property is false, and buttons only while
     * f_61448_ is false.
     */
    private static boolean isValidMovable(BlockState s, BlockPos p, Level level) {
        if (s.m_60734_() == Blocks.f_50752_
            || s.m_60734_() == Blocks.f_50258_
            || s.m_60734_() == Blocks.f_50080_
            || s.m_60734_() == Blocks.f_50723_
            || s.m_60734_() == Blocks.f_50085_
            || s.m_60734_() == Blocks.f_50142_
            || s.m_60734_() == Blocks.f_50724_
            || s.m_60734_() == Blocks.f_50257_)
        {
            return false;
        } else if (s.m_60713_(Blocks.f_50039_) || s.m_60713_(Blocks.f_50032_)) {
            return !s.m_61143_(BlockStateProperties.f_61432_);
        } else if (s.m_60800_(level, p) == -1.0f) {
            return false;
        } else if (s.m_60734_() instanceof ButtonBlock) {
            return !s.m_61143_(BlockStateProperties.f_61448_);
        } else {
            return true;
        }
    }

    /**
     * Rejects targets at or below m_141937_ or at or above m_141937_ + m_141928_ − 1; e.g. with
     * -64 and 384 the allowed rows run from -63 to 318. Otherwise, the target must be m_60795_,
     * the f_49990_ block or have a DESTROY push reaction.
     */
    private static boolean isValidPushable(BlockState s, BlockPos p, Level level) {
        if (p.m_123342_() <= level.m_141937_()
            || p.m_123342_() >= level.m_141937_() + level.m_141928_() - 1)
        {
            return false;
        } else if (s.m_60713_(Blocks.f_50039_) || s.m_60713_(Blocks.f_50032_)) {
            return !s.m_61143_(BlockStateProperties.f_61432_);
        } else if (s.m_60800_(level, p) == -1.0f) {
            return false;
        } else {
            return s.m_60795_() || s.m_60713_(Blocks.f_49990_) || s.m_60811_() == PushReaction.DESTROY;
        }
    }

    /**
     * T1 configurations link the five plain blocks, T2 only the three end variants; this decides
     * what counts as platform and what walls off the region flood.
     */
    private static boolean isValidAnchor(BlockState rs, Configuration configuration) {
        return switch (configuration.type) {
            case T1 -> rs.m_60734_() == ModBlocks.CONTROL.get()
                    || rs.m_60734_() == ModBlocks.ROTOR.get()
                    || rs.m_60734_() == ModBlocks.OUTLINE.get()
                    || rs.m_60734_() == ModBlocks.CHUCK.get()
                    || rs.m_60734_() == ModBlocks.FRIDGE.get();
            case T2 -> rs.m_60734_() == ModBlocks.CONTROL_END.get()
                    || rs.m_60734_() == ModBlocks.ROTOR_END.get()
                    || rs.m_60734_() == ModBlocks.OUTLINE_END.get();
        };
    }

    /**
     * Only controls and rotors of the configuration's family may pick up attached buttons or
     * levers.
     */
    private static boolean isValidControl(BlockState rs, Configuration configuration) {
        return switch (configuration.type) {
            case T1 -> rs.m_60734_() == ModBlocks.CONTROL.get()
                    || rs.m_60734_() == ModBlocks.ROTOR.get();
            case T2 -> rs.m_60734_() == ModBlocks.CONTROL_END.get()
                    || rs.m_60734_() == ModBlocks.ROTOR_END.get();
        };
    }

    /**
     * The TRANSFORMER block is never carried as payload.
     */
    private static boolean isValidPayload(BlockState s, BlockPos p) {
        if (s.m_60795_() || s.m_60713_(Blocks.f_49990_)) {
            return false;
        } else if (s.m_60713_(ModBlocks.TRANSFORMER.get())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides whether payload extends the flood: it must not be m_60795_ and must not have a
     * DESTROY push reaction.
     */
    private static boolean isValidSupport(BlockState s) {
        if (s.m_60713_(Blocks.f_49990_)) {
            return true;
        } else {
            return !s.m_60795_() && s.m_60811_() != PushReaction.DESTROY;
        }
    }

    /**
     * Wall-mounted pieces connect when their facing equals d, floor ones only when above the
     * control block, and ceiling ones only when below it.
     */
    private static boolean isConnected(BlockPos bp, BlockState bs, Direction d) {
        if (bs.m_60734_() instanceof ButtonBlock || bs.m_60734_() instanceof LeverBlock) {
            return switch (bs.m_61143_(ButtonBlock.f_53179_)) {
                case WALL -> d == bs.m_61143_(ButtonBlock.f_54117_);
                case FLOOR -> d == Direction.UP;
                case CEILING -> d == Direction.DOWN;
            };
        }
        return false;
    }

    /**
     * Emits ten particles just outside the blocked block's face that points back toward the mover.
     * Along that axis the offset is random within half a block, on the lower side for a negative
     * step and past the far side for a positive one, e.g. from 1 to 1.5. The other two coordinates
     * spread randomly across the face.
     */
    private static void addParticle(Level level, BlockPos p, BlockState s, Direction direction) {
        RandomSource random = level.f_46441_;
        for (int i = 0; i < 10; i++) {
            double x = p.m_123341_(), y = p.m_123342_(), z = p.m_123343_();
            Direction d = direction.m_122424_();
            switch (d.m_122434_()) {
                case X -> {
                    x += random.m_188501_() * 0.5 * d.m_122429_() + (d.m_122429_() < 0 ? 0 : 1);
                    y += random.m_188501_();
                    z += random.m_188501_();
                }
                case Y -> {
                    x += random.m_188501_();
                    y += random.m_188501_() * 0.5 * d.m_122430_() + (d.m_122430_() < 0 ? 0 : 1);
                    z += random.m_188501_();
                }
                case Z -> {
                    x += random.m_188501_();
                    y += random.m_188501_();
                    z += random.m_188501_() * 0.5 * d.m_122431_() + (d.m_122431_() < 0 ? 0 : 1);
                }
            }
            level.m_7106_(new BlockParticleOption(ParticleTypes.f_123794_, s), x, y, z, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Rounds to the nearest 1/16; e.g. 2.03 × 16 = 32.48 rounds to 32, giving 2.0.
     */
    private static double round(double value) {
        return Math.round(value * 16D) / 16D;
    }

    /**
     * indexMap holds every anchor layer, keyed by layer, not only the chosen base.
     */
    public record Transformation(EntityType action, List<Motion> motions, Set<Motion> head, Set<BlockPos> tail, TreeMap<Integer, Index> indexMap) {}

    /**
     * A translation motion carries direction only; a rotation motion carries rotation and
     * rotationPivot only. movedState is the one mutable field.
     */
    public static class Motion {

        public final BlockPos blockPos, movedPos;
        public final BlockState blockState;
        public BlockState movedState;
        @Nullable public final Direction direction;
        @Nullable public final Rotation rotation;
        @Nullable public final BlockPos rotationPivot;

        private Motion(BlockPos blockPos, BlockPos movedPos, BlockState blockState, BlockState movedState, @Nullable Direction direction, @Nullable Rotation rotation, @Nullable BlockPos rotationPivot) {
            this.blockPos = blockPos;
            this.movedPos = movedPos;
            this.blockState = blockState;
            this.movedState = movedState;
            this.direction = direction;
            this.rotation = rotation;
            this.rotationPivot = rotationPivot;
        }

        /**
         * An absent or zero direction or rotation decodes to null, and an empty rotationPivot
         * compound means no pivot, matching what getTag omits.
         */
        public static Motion fromTag(CompoundTag tag, HolderGetter<Block> holderGetter) {
            CompoundTag rotationPivotTag = tag.m_128469_("rotationPivot");

            return new Motion(
                    NbtUtils.m_129239_(tag.m_128469_("blockPos")),
                    NbtUtils.m_129239_(tag.m_128469_("movedPos")),
                    NbtUtils.m_247651_(holderGetter, tag.m_128469_("blockState")),
                    NbtUtils.m_247651_(holderGetter, tag.m_128469_("movedState")),
                    zeroToNull(Direction.class, tag.m_128451_("direction")),
                    zeroToNull(Rotation.class, tag.m_128451_("rotation")),
                    rotationPivotTag.m_128456_() ? null : NbtUtils.m_129239_(rotationPivotTag)
            );
        }

        public CompoundTag getTag() {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("blockPos", NbtUtils.m_129224_(blockPos));
            tag.m_128365_("movedPos", NbtUtils.m_129224_(movedPos));
            tag.m_128365_("blockState", NbtUtils.m_129202_(blockState));
            tag.m_128365_("movedState", NbtUtils.m_129202_(movedState));
            // enums are stored as ordinal + 1 so that 0 means absent
            if (direction != null) tag.m_128405_("direction", direction.ordinal() + 1);
            if (rotation != null) tag.m_128405_("rotation", rotation.ordinal() + 1);
            if (rotationPivot != null) tag.m_128365_("rotationPivot", NbtUtils.m_129224_(rotationPivot));
            return tag;
        }

        /**
         * Stored value n maps to constant n−1, so 3 gives the constant at index 2; values beyond
         * the constant count throw.
         */
        private static <T extends Enum<T>> T zeroToNull(Class<T> type, int value) {
            if (value == 0) return null;
            return type.getEnumConstants()[value - 1];
        }
    }

    /**
     * Holds one layer's anchor positions and the bounding box of their other two coordinates; the
     * box is meaningful only once positions is non-empty.
     */
    public static class Index {

        public final int y;
        public final Set<BlockPos> positions = new HashSet<>();
        public int minX, maxX, minZ, maxZ;

        private Index(int y) {
            this.y = y;
        }

        public boolean add(BlockPos p) {
            boolean ok = positions.add(p);
            if (ok) {
                // The first position sets all four bounds; later ones only widen them, e.g.
                // (2,·,5) then (0,·,7) gives minX 0, maxX 2, minZ 5, maxZ 7.
                if (positions.size() == 1) {
                    minX = p.m_123341_();
                    maxX = p.m_123341_();
                    minZ = p.m_123343_();
                    maxZ = p.m_123343_();
                } else {
                    minX = Math.min(minX, p.m_123341_());
                    maxX = Math.max(maxX, p.m_123341_());
                    minZ = Math.min(minZ, p.m_123343_());
                    maxZ = Math.max(maxZ, p.m_123343_());
                }
            }
            return ok;
        }

        public static Index fromTag(CompoundTag tag) {
            Index index = new Index(tag.m_128451_("y"));
            // Entries are read as compound tags (list type 10) and re-added through add, so the
            // bounds are recomputed rather than stored.
            tag.m_128437_("positions", 10).forEach(t -> index.add(NbtUtils.m_129239_((CompoundTag) t)));
            return index;
        }

        public CompoundTag getTag() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("y", y);
            tag.m_128365_("positions", positions.stream().map(NbtUtils::m_129224_).collect(Collectors.toCollection(ListTag::new)));
            return tag;
        }
    }

    /**
     * Plain constants use T1 configurations, _END constants T2. move shifts an entity by the
     * difference between the previous and current progress; passing a motion of the wrong kind
     * fails requireNonNull.
     */
    public enum EntityType {
        CONTROL (Configuration.create(), ModBlocks.CONTROL) {
            @Override
            public void move(Entity e, Motion motion, float progressO, float progress) {
                translate(e, Objects.requireNonNull(motion.direction), progress - progressO);
            }
        },
        CONTROL_END (Configuration.createEnd(), ModBlocks.CONTROL_END) {
            @Override
            public void move(Entity e, Motion motion, float progressO, float progress) {
                translate(e, Objects.requireNonNull(motion.direction), progress - progressO);
            }
        },
        ROTOR (Configuration.create(), ModBlocks.ROTOR) {
            @Override
            public void move(Entity e, Motion motion, float progressO, float progress) {
                rotate(e, Objects.requireNonNull(motion.rotation), Objects.requireNonNull(motion.rotationPivot), progress - progressO);
            }
        },
        ROTOR_END (Configuration.createEnd(), ModBlocks.ROTOR_END) {
            @Override
            public void move(Entity e, Motion motion, float progressO, float progress) {
                rotate(e, Objects.requireNonNull(motion.rotation), Objects.requireNonNull(motion.rotationPivot), progress - progressO);
            }
        };

        private final Supplier<Block> block;
        private final Configuration configuration;

        EntityType(Configuration configuration, Supplier<Block> block) {
            this.block = block;
            this.configuration = configuration;
        }

        public abstract void move(Entity e, Motion m, float progressO, float progress);

        public boolean isValidState(BlockState blockState) {
            return true;
        }

        public Configuration getConfiguration() {
            return configuration;
        }
    }

    /**
     * type selects which block families isValidAnchor and isValidControl accept.
     */
    public static class Configuration {

        private final Type type;
        private int maxHeight;

        private Configuration(Type type) {
            this.type = type;
        }

        public static Configuration create() {
            return new Configuration(Type.T1).setMaxHeight(-1);
        }

        public static Configuration createEnd() {
            return new Configuration(Type.T2).setMaxHeight(-1);
        }

        public Configuration setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        private enum Type {
            T1, T2
        }
    }

    /**
     * Adds the direction's step times amount on its axis to the position from m_20318_(1F); e.g. a
     * delta of 0.25 with a step of -1 moves the entity back 0.25.
     */
    private static void translate(Entity e, Direction direction, float amount) {
        Vec3 position = e.m_20318_(1F);
        double x = position.f_82479_;
        double y = position.f_82480_;
        double z = position.f_82481_;
        switch (direction.m_122434_()) {
            case X -> x += direction.m_122429_() * amount;
            case Y -> y += direction.m_122430_() * amount;
            case Z -> z += direction.m_122431_() * amount;
        }
        e.m_6034_(x, y, z);
    }

    /**
     * The pivot is the horizontal centre of its cell. The offset turns by amount × 1.5707964
     * radians (negative for CLOCKWISE_90), and yaw turns by 90 × amount degrees the other way
     * round in sign. Deltas summing to 1 therefore make one quarter turn; e.g. progress 0.5 to
     * 0.75 turns 22.5 degrees.
     */
    private static void rotate(Entity e, Rotation rotation, BlockPos rotationPivot, float amount) {
        Vec3 pivot = new Vec3(rotationPivot.m_123341_() + 0.5D, rotationPivot.m_123342_(), rotationPivot.m_123343_() + 0.5D);
        Vec3 position = e.m_20318_(1F).m_82546_(pivot).m_82524_((rotation == Rotation.CLOCKWISE_90) ? (-1.5707964F * amount) : (1.5707964F * amount)).m_82549_(pivot);
        float yRot = e.m_146908_() + ((rotation == Rotation.CLOCKWISE_90) ? 90F * amount : -90F * amount);

        e.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, Mth.m_14177_(yRot), e.m_146909_());
        if (e instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_8906_.m_9829_(new ClientboundTeleportEntityPacket(e));
        }
    }

    /**
     * Pairs a queued position with the state read when it was queued, which the payload ordering
     * compares.
     */
    private static class Front {
        private final BlockPos p;
        private final BlockState s;

        private Front(BlockPos p, BlockState s) {
            this.p = p;
            this.s = s;
        }
    }
}
