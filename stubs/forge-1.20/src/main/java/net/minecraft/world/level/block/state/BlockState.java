// Stand-in for Minecraft's BlockState: a block with one value for each of its properties; it hands queries to its block.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.definition = definition;
        this.values = values;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getPossibleValues().get(property.getPossibleValues().indexOf(value));
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
        List<T> possible = property.getPossibleValues();
        return m_61124_(property, possible.get((possible.indexOf(m_61143_(property)) + 1) % possible.size()));
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return TagKey.MEMBERS.contains(tag, block);
    }

    public boolean m_60795_() {
        return block.properties().isAir;
    }

    public boolean m_280296_() {
        return !m_60795_() && !(block instanceof LiquidBlock);
    }

    /**
     * Only air and liquids count as replaceable in this stub; in Minecraft a block counts when its
     * properties mark it replaceable, as with tall grass.
     */
    public boolean canBeReplaced() {
        return m_60795_() || block instanceof LiquidBlock;
    }

    public boolean hasBlockEntity() {
        return block instanceof EntityBlock;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime;
    }

    public PushReaction m_60811_() {
        return block.properties().pushReaction;
    }

    public boolean m_60834_() {
        return block.properties().requiresCorrectTool;
    }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return block.properties().isRedstoneConductor.test(this, level, pos);
    }

    public FluidState getFluidState() {
        return block.m_5888_(this);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.m_7898_(this, level, pos);
    }

    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) {
        block.m_6807_(this, level, pos, old, moving);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) {
        block.m_6810_(this, level, pos, newState, moving);
    }

    public void neighborChanged(Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        block.m_6861_(this, level, pos, from, fromPos, moving);
    }

    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return block.m_7417_(this, direction, neighbour, level, pos, neighbourPos);
    }

    /** Tells each neighbour that this state now stands here; a neighbour that can no longer stay is destroyed. */
    public void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
        // Neighbours are visited in Direction.values() order here, while Minecraft goes west,
        // east, north, south, down, up, so when several neighbours change, their updates can come
        // in a different order.
        for (Direction d : Direction.values()) {
            BlockPos np = pos.m_121945_(d);
            BlockState ns = level.m_8055_(np);
            BlockState updated = ns.updateShape(d.m_122424_(), this, level, np, pos);
            if (updated != ns) {
                if (updated.m_60795_()) level.m_46961_(np, (flags & 32) == 0);
                else level.m_7731_(np, updated, flags & ~32);
            }
        }
    }

    /** Only redstone wire updates diagonal neighbours; no such block stands here. */
    public void m_60758_(LevelAccessor level, BlockPos pos, int flags) {
    }

    public void tick(ServerLevel level, BlockPos pos) {
        block.m_213897_(this, level, pos, level.f_46441_);
    }

    public boolean triggerEvent(Level level, BlockPos pos, int a, int b) {
        return block.m_8133_(this, level, pos, a, b);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return block.getSignal(this, level, pos, direction);
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return block.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60820_(BlockGetter level, BlockPos pos) {
        return block.m_6079_(this, level, pos);
    }

    public VoxelShape m_60768_(BlockGetter level, BlockPos pos) {
        return m_60812_(level, pos);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
