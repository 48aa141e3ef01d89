// Stand-in for Minecraft's AbstractBlock: the block's behaviour defaults and its properties.
package net.minecraft.block;

import java.util.function.ToIntFunction;

import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

public abstract class AbstractBlock extends ForgeRegistryEntry<Block> {
    protected final Properties properties;

    protected AbstractBlock(Properties properties) {
        this.properties = properties;
    }

    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return new VoxelShape(new AxisAlignedBB(0, 0, 0, 1, 1, 1));
    }

    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        return ActionResultType.PASS;
    }

    /** Called when the block at pos is replaced; drops the tile entity when the block changes. */
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasTileEntity() && (state.func_177230_c() != newState.func_177230_c() || !newState.hasTileEntity())) {
            world.func_175713_t(pos);
        }
    }

    public static class Properties {
        final Material material;
        float hardness;
        boolean solid = true;
        int harvestLevel = -1;
        ToIntFunction<BlockState> light = s -> 0;

        private Properties(Material material) {
            this.material = material;
        }

        public static Properties func_200945_a(Material material) {
            return new Properties(material);
        }

        /**
         * The colour is ignored; the game keeps it as the map colour.
         */
        public static Properties func_200949_a(Material material, MaterialColor color) {
            return new Properties(material);
        }

        /**
         * Does nothing here; the game marks the block as needing the right tool to drop.
         */
        public Properties func_235861_h_() {
            return this;
        }

        /**
         * The sound is ignored; the game stores it.
         */
        public Properties func_200947_a(SoundType sound) {
            return this;
        }

        /**
         * Resistance is not set, unlike the game, which uses this value for both.
         */
        public Properties func_200943_b(float hardness) {
            this.hardness = hardness;
            return this;
        }

        public Properties func_226896_b_() {
            this.solid = false;
            return this;
        }

        public Properties func_235838_a_(ToIntFunction<BlockState> light) {
            this.light = light;
            return this;
        }

        public Properties harvestLevel(int level) {
            this.harvestLevel = level;
            return this;
        }
    }
}
