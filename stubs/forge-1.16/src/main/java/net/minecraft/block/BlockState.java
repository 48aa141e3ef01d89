// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.state.Property;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block func_177230_c() {
        return block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T func_177229_b(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public boolean func_235901_b_(Property<?> property) {
        return values.containsKey(property);
    }

    /**
     * Returns a fresh object on each call, whereas the game returns its one cached state, so
     * states must be compared with equals here.
     */
    public <T extends Comparable<T>, V extends T> BlockState func_206870_a(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.func_177700_c().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public float func_185887_b(IBlockReader world, BlockPos pos) {
        return block.properties.hardness;
    }

    public Material func_185904_a() {
        return block.properties.material;
    }

    public boolean func_200132_m() {
        return block.properties.material.func_76220_a() && block.properties.solid;
    }

    /**
     * Always true, and no block method is consulted; the game asks the block.
     */
    public boolean func_196955_c(IBlockReader world, BlockPos pos) {
        return true;
    }

    public int getHarvestLevel() {
        return block.properties.harvestLevel;
    }

    public int getLightValue() {
        return block.properties.light.applyAsInt(this);
    }

    public boolean hasTileEntity() {
        return block.hasTileEntity(this);
    }

    public ActionResultType func_227031_a_(World world, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        return block.func_225533_a_(this, world, hit.func_216350_a(), player, hand, hit);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(block, values);
    }

    @Override
    public String toString() {
        return block + "" + values;
    }
}
