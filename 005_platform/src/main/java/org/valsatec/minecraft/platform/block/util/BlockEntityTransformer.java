/*
 * Carries one block from motion.blockPos to motion.movedPos over ticker ticks and then finishes
 * the move in the world. tick() advances progress by 1/ticker and pushes entities inside the box
 * spanned by base through action.move. Once progress has reached 1, tick() calls complete(), which
 * places movedState, restores any carried block entity, clears the origin for a tail, completes
 * each transformer listed in area and replays one queued use. progressO keeps the previous tick's
 * value for interpolation and saving. Shapes come from the carried block's state, shifted along
 * the motion direction and cached per shape type until progress changes.
 */
package org.valsatec.minecraft.platform.block.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.BlockSnapshot;

import org.apache.commons.compress.utils.Lists;
import org.valsatec.minecraft.platform.ModLoader;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;

public class BlockEntityTransformer extends BlockEntity {
    /**
     * Ticks for progress to go from 0 to 1; with the default 8, each tick adds 0.125.
     */
    private int ticker = 8;
    private BlockEntityUtils.EntityType action;
    private BlockEntityUtils.Motion motion;
    /**
     * A head places nothing on completion and has no shape of its own; a tail also clears
     * motion.blockPos.
     */
    private boolean head;

    private boolean tail;
    @Nullable
    private SortedMap<Integer, BlockEntityUtils.Index> base;
    @Nullable
    private Set<BlockPos> area;
    @Nullable
    private BlockEntity blockEntity;

    private float progress;
    private float progressO;
    /**
     * Counts ticks after progress reached 1; tick() uses it to delay completion.
     */
    private int deathTicks;

    /**
     * Created by the first addUse and holds at most one queued use.
     */
    private List<Use> uses;

    public BlockEntityTransformer(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityTypes.TRANSFORMER.get(), blockPos, blockState);
    }

    public BlockEntityTransformer(BlockPos blockPos
            , BlockState blockState
            , int ticker
            , BlockEntityUtils.EntityType action
            , BlockEntityUtils.Motion motion
            , boolean head
            , boolean tail
            , @Nullable SortedMap<Integer, BlockEntityUtils.Index> base
            , @Nullable Set<BlockPos> area
            , @Nullable BlockEntity blockEntity
    ) {
        super(ModBlockEntityTypes.TRANSFORMER.get(), blockPos, blockState);

        this.ticker = ticker;
        this.action = action;
        this.motion = motion;
        this.head = head;
        this.tail = tail;
        this.base = base;
        this.area = area;
        this.blockEntity = blockEntity;
    }

    @Override
    public CompoundTag m_5995_() {
        // send to client when chunk activated
        return this.m_187482_();
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        loadAdditional(pTag);
    }

    /**
     * f_58857_ is dereferenced while reading motion, so this must run only once the entity has a
     * level.
     */
    private void loadAdditional(CompoundTag tag) {
        // The ordinal must match the enum order used when saving; an out-of-range value throws.
        this.action = BlockEntityUtils.EntityType.values()[tag.m_128451_("action")];
        this.motion = BlockEntityUtils.Motion.fromTag(tag.m_128469_("motion"), f_58857_.m_246945_(Registries.f_256747_));
        this.head = tag.m_128471_("head");
        this.tail = tag.m_128471_("tail");
        ListTag baseTag = tag.m_128437_("base", 10);
        if (!baseTag.isEmpty()) {
            // Duplicate y keys keep the first Index; an empty or missing list leaves base
            // unchanged, which is null on a fresh entity.
            this.base = baseTag
                    .stream()
                    .map(CompoundTag.class::cast)
                    .map(BlockEntityUtils.Index::fromTag)
                    .collect(Collectors.toMap(i -> i.y, i -> i, (l, r) -> l, TreeMap::new));
        }
        ListTag areaTag = tag.m_128437_("area", 10);
        if (!areaTag.isEmpty()) {
            // LinkedHashSet drops repeated positions but keeps the saved order, which is the order
            // complete() walks them in.
            this.area = areaTag
                    .stream()
                    .map(CompoundTag.class::cast)
                    .map(NbtUtils::m_129239_)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
        }
        CompoundTag blockEntityTag = tag.m_128469_("blockEntity");
        // The carried entity is rebuilt from the origin state's EntityBlock at motion.blockPos and
        // then filled from the saved tag; a block that yields no entity leaves it null.
        if (!blockEntityTag.m_128456_() && motion.blockState.m_60734_() instanceof EntityBlock entityBlock) {
            this.blockEntity = entityBlock.m_142194_(motion.blockPos, motion.blockState);
            if (this.blockEntity != null)
                this.blockEntity.m_142466_(blockEntityTag);
        }
        this.progress = tag.m_128457_("progress");
        // Starting progressO equal to progress keeps the first interpolated frame from jumping.
        this.progressO = this.progress;
    }

    @Override
    public void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128405_("action", action.ordinal());
        tag.m_128365_("motion", motion.getTag());
        // Flags are written only when true; a missing boolean reads back as false.
        if (head)
            tag.m_128379_("head", true);
        if (tail)
            tag.m_128379_("tail", true);
        if (base != null) {
            tag.m_128365_("base", base.values()
                    .stream()
                    .map(BlockEntityUtils.Index::getTag)
                    .collect(Collectors.toCollection(ListTag::new)));
        }
        if (area != null) {
            tag.m_128365_("area"
                    , area.stream()
                            .map(NbtUtils::m_129224_)
                            .collect(Collectors.toCollection(ListTag::new))
            );
        }
        if (blockEntity != null)
            tag.m_128365_("blockEntity", blockEntity.m_187482_());
        // Saves progressO, the value at the start of the current tick, so a reload repeats at most
        // the latest increment.
        tag.m_128350_("progress", this.progressO);
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Interpolates from progressO towards progress by p; p above 1 is clamped, and smaller values
     * are not. Example: progressO 0.25, progress 0.375 and p 0.5 give 0.3125.
     */
    public float getProgress(float p) {
        if (p > 1f) {
            p = 1.0F;
        }
        return Mth.m_14179_(p, this.progressO, this.progress);
    }

    public BlockEntityUtils.EntityType getAction() {
        return action;
    }

    public BlockEntityUtils.Motion getMotion() {
        return motion;
    }

    public boolean isHead() {
        return head;
    }

    public boolean isTail() {
        return tail;
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    public Direction getDirection() {
        return this.motion.direction;
    }

    /**
     * Each offset scales one step component of the direction by the interpolated progress;
     * motion.direction must be non-null here.
     */
    public float getXOff(float p) {
        return (float) (getDirection().m_122429_() * getProgress(p));
    }

    public float getYOff(float p) {
        return (float) (getDirection().m_122430_() * getProgress(p));
    }

    public float getZOff(float p) {
        return (float) (getDirection().m_122431_() * getProgress(p));
    }

    public static void tick(Level level, BlockPos blockPos, BlockState blockState, BlockEntityTransformer transformer) {
        // Copying first makes progressO last tick's value, so progressO and progress bracket this
        // tick.
        transformer.progressO = transformer.progress;
        // Finished phase. When f_46443_ is true, the tick counts up to 5 and then completes
        // itself. Otherwise the first finished tick completes the area and the next one completes
        // this transformer; with area null, that first tick only counts.
        if (transformer.progressO >= 1.0F) {
            if (level.f_46443_ && transformer.deathTicks < 5) {
                transformer.deathTicks++;
            } else if (transformer.deathTicks < 1) {
                transformer.deathTicks++;

                if (transformer.area != null) {
                    ModLoader.LOGGER.debug("finish: {} {} {}"
                            , blockPos
                            , blockState
                            , true);
                    // While captureBlockSnapshots is on, block changes made by the area
                    // completions are recorded as snapshots. The loop afterwards runs m_60696_ and
                    // m_7260_ with flag 3 for each one, only once every area block is placed.
                    // Clearing the list keeps them from being replayed later.
                    level.captureBlockSnapshots = true;
                    for (BlockPos p : transformer.area) {
                        BlockEntity blockEntity = level.m_7702_(p);
                        if (blockEntity instanceof BlockEntityTransformer blockEntityTransformer) {
                            ModLoader.LOGGER.debug("explicit complete: {} {}"
                                    , blockEntityTransformer.getMotion().blockPos
                                    , blockEntityTransformer.getMotion().blockState);
                            blockEntityTransformer.complete();
                        }
                    }
                    level.captureBlockSnapshots = false;
                    for (BlockSnapshot blockSnapshot : level.capturedBlockSnapshots) {
                        blockSnapshot.getCurrentBlock().m_60696_(level, blockSnapshot.getPos(), blockSnapshot.getCurrentBlock(), true);
                        level.m_7260_(blockSnapshot.getPos(), blockSnapshot.getCurrentBlock(), blockSnapshot.getReplacedBlock(), 3);
                    }
                    level.capturedBlockSnapshots.clear();
                }
            } else {
                ModLoader.LOGGER.debug("stale finish: {} {} {}"
                        , blockPos
                        , blockState
                        , transformer.area != null);
                transformer.complete();
            }
        } else {
            final int SPEED = 1;
            // A ticker of 8 gives 0.125 per tick; a ticker of 0 makes DELTA infinite, so progress
            // is clamped to 1 at once.
            final float DELTA = SPEED * 1f / transformer.ticker;
            transformer.progress += DELTA;
            if (transformer.progress >= 1.0F) {
                transformer.progress = 1.0F;
            }

            // The box spans the x/z extremes of all Index entries, widened by half a block below
            // and one and a half above. Its height runs from the lowest key to two above the
            // highest. Example: x 10..12 and keys 64..65 give x 9.5..13.5 and y 64..67. Each
            // entity in it is moved by action using the old and new progress.
            if (transformer.base != null) {
                int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
                for (BlockEntityUtils.Index i : transformer.base.values()) {
                    minX = Math.min(minX, i.minX);
                    minZ = Math.min(minZ, i.minZ);
                    maxX = Math.max(maxX, i.maxX);
                    maxZ = Math.max(maxZ, i.maxZ);
                }
                AABB aabb = new AABB(minX - 0.5, transformer.base.firstKey(), minZ - 0.5,
                        maxX + 1.5, transformer.base.lastKey() + 2, maxZ + 1.5);
                level.m_45933_(null, aabb)
                        .forEach(e -> transformer.action.move(e, transformer.motion, transformer.progressO, transformer.progress));
            }
        }
    }

    /**
     * Detaches and removes this entity first, and a head stops there. Otherwise movedState goes to
     * movedPos, the carried entity is recreated from its saved data, and a tail resets its origin.
     * Area transformers complete before their neighbours are notified, and the queued use is
     * replayed on the block now at movedPos.
     */
    public void complete() {
        BlockPos blockPos = this.m_58899_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_46747_(blockPos);
        }
        m_7651_();

        if (head)
            return;

        BlockPos movedPos = motion.movedPos;
        BlockState movedState = motion.movedState;
        if (movedState.m_61138_(BlockStateProperties.f_61448_) && movedState.m_61143_(BlockStateProperties.f_61448_)) {
            movedState = movedState.m_61124_(BlockStateProperties.f_61448_, false);
        }
        f_58857_.m_7731_(movedPos, movedState, 66);
        // Runs only when a carried entity exists and the placed block is an EntityBlock; the new
        // entity is loaded from the carried one's saved data instead of reusing the carried
        // object.
        if (this.blockEntity != null && movedState.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity movedEntity = entityBlock.m_142194_(movedPos, movedState);
            if (movedEntity != null) {
                movedEntity.m_142466_(blockEntity.m_187482_());
                f_58857_.m_151523_(movedEntity);
            }
        }
        if (tail) {
            // The origin becomes the block form of the fluid state found there, placed with flags
            // 82, after which two update calls run at that position with 2.
            BlockState air = f_58857_.m_6425_(motion.blockPos).m_76188_();
            f_58857_.m_7731_(motion.blockPos, air, 82);
            air.m_60701_(f_58857_, motion.blockPos, 2);
            air.m_60758_(f_58857_, motion.blockPos, 2);
        }
        if (area != null) {
            // Two passes, so every area transformer completes before any neighbour update and the
            // updates see the final blocks.
            for (BlockPos areaPos : area) {
                BlockEntity entity = f_58857_.m_7702_(areaPos);
                if (entity instanceof BlockEntityTransformer transformer) {
                    transformer.complete();
                }
            }
            for (BlockPos areaPos : area) {
                f_58857_.m_46586_(areaPos, f_58857_.m_8055_(areaPos).m_60734_(), areaPos);
            }
        }
        if (uses != null) {
            // The state is read at movedPos after placement, so the replayed use reaches the block
            // that landed, using the hit BlockTransformer aimed there.
            for (Use use : uses) {
                BlockState blockState = f_58857_.m_8055_(movedPos);
                System.out.println(Thread.currentThread().getName() + ": set :" + blockState + ", " + motion.blockPos + " -> " + motion.movedPos + ", hr=" + use.blockHitResult.m_82425_());
                blockState.m_60664_(f_58857_, use.player, use.interactionHand, use.blockHitResult);
            }
        }
    }

    /**
     * Accepts only the first use; later calls return false and leave the list untouched, so the
     * caller can try another transformer or pass.
     */
    public boolean addUse(Player player, InteractionHand interactionHand, BlockHitResult blockHitResult) {
        if (this.uses == null) {
            this.uses = Lists.newArrayList();
        }
        if (!this.uses.isEmpty()) {
            return false;
        }
        ModLoader.LOGGER.debug("add action to {}, {} -> {}, head={}, tail={}, hr={}"
                , motion.blockState
                , motion.blockPos, motion.movedPos
                , head, tail, blockHitResult.m_82425_());
        this.uses.add(new Use(player, interactionHand, blockHitResult));
        return true;
    }

    private record Use(Player player, InteractionHand interactionHand, BlockHitResult blockHitResult) {
    }

    /**
     * Holds the progress a shape was built for; a different progress forces a rebuild.
     */
    private record ShapeCache(float progress, VoxelShape shape) {}

    /**
     * One slot for each shape type from 0 to 3; any other type throws.
     */
    private final ShapeCache[] shapeCaches = new ShapeCache[4];

    /**
     * Rebuilds when the slot is empty, its progress differs by exact float comparison, or its
     * shape is null. The cache ignores blockGetter and blockPos, so only a change in progress
     * refreshes it.
     */
    public VoxelShape getShape(BlockGetter blockGetter, BlockPos blockPos, int type) {
        if (shapeCaches[type] == null || shapeCaches[type].progress != progress || shapeCaches[type].shape == null) {
            shapeCaches[type] = new ShapeCache(progress, getShapeInternal(blockGetter, blockPos, type));
        }
        return shapeCaches[type].shape;
    }
    /**
     * A head starts from Shapes.m_83040_(). Once progress is above 0, the transformer one step
     * against the direction adds its own carried shape, moved back one block. The union is then
     * moved by direction times progress, because p 1 makes getProgress return progress itself.
     * Example: with a +1 x step and progress 0.5, the shape shifts by 0.5 and the trailing shape
     * ends at -0.5.
     */
    private VoxelShape getShapeInternal(BlockGetter blockGetter, BlockPos blockPos, int type) {
        VoxelShape voxelShape = getVoxelShape(blockGetter, motion.blockPos, motion.blockState, type);
        if (head) {
            voxelShape = Shapes.m_83040_();
        }
        Direction direction = this.motion.direction;
        // Without a direction the shape stays unshifted at the origin.
        if (direction == null) {
            return voxelShape;
        }
        VoxelShape tailShape = Shapes.m_83040_();
        if (this.progress > 0.0F) {
            Direction d = direction.m_122424_();
            BlockEntity blockEntity = blockGetter.m_7702_(blockPos.m_121945_(d));
            if (blockEntity instanceof BlockEntityTransformer tailTransformer) {
                tailShape = getVoxelShape(blockGetter, tailTransformer.motion.blockPos, tailTransformer.motion.blockState, type);
                tailShape = tailShape.m_83216_(d.m_122429_(), d.m_122430_(), d.m_122431_());
            }
        }

        final float p = 1f;
        double d0 = getXOff(p);
        double d1 = getYOff(p);
        double d2 = getZOff(p);

        return Shapes.m_83110_(voxelShape, tailShape).m_83216_(d0, d1, d2);
    }

    /**
     * Type 0, or any value other than 1 to 3, gives m_60808_ only for levers and buttons; types 1,
     * 2 and 3 map to m_60812_, m_60820_ and m_60768_. BlockTransformer asks for 0, 1 and 2.
     */
    @Nonnull
    private static VoxelShape getVoxelShape(BlockGetter blockGetter, BlockPos blockPos, BlockState blockState, int type) {
        VoxelShape shape;
        switch (type) {
            case 1:
                shape = blockState.m_60812_(blockGetter, blockPos);
                break;
            case 2:
                shape = blockState.m_60820_(blockGetter, blockPos);
                break;
            case 3:
                shape = blockState.m_60768_(blockGetter, blockPos);
                break;
            default:
                shape = isInteractive(blockState) ? blockState.m_60808_(blockGetter, blockPos) : Shapes.m_83040_();
                break;
        }
        return shape;
    }

    /**
     * Only levers and buttons count here, so they alone keep a type-0 shape.
     */
    private static boolean isInteractive(BlockState blockState) {
        return blockState.m_60734_() instanceof LeverBlock
                || blockState.m_60734_() instanceof ButtonBlock
                ;
    }
}
