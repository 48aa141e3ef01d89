// Stand-in for Minecraft's Block: its states and the item form.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    private BlockState defaultState;
    private Item item;
    protected final StateDefinition<Block, BlockState> stateDefinition;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        createBlockStateDefinition(builder);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        builder.properties().forEach(p -> values.put(p, p.getPossibleValues().get(0)));
        defaultState = new BlockState(this, values);
        stateDefinition = new StateDefinition<>(defaultState);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return false;
    }

    /** The host ties a block to its block item. */
    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        // Null until the host calls setItem, unlike Minecraft, which gives air for a block with no
        // item.
        return item;
    }

    public MapColor defaultMapColor() {
        // Snow for every block, unlike Minecraft, which takes the color from the block's
        // properties.
        return MapColor.SNOW;
    }

    /** NeoForge's enchanting power: how many bookshelves this block counts as beside an enchanting table. */
    public float getEnchantPowerBonus(BlockState state, Level level, BlockPos pos) {
        return 0;
    }
}
