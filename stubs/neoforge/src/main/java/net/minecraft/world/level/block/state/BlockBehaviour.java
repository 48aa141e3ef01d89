// Stand-in for Minecraft's BlockBehaviour: a block's properties.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public boolean hasCollision() {
        return properties.hasCollision;
    }

    /** Called by the level when this block is placed where another was. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called by the level when a block next to this one changes. */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
    }

    /** The drops of a broken block: its own item, as the simplest loot table gives. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        Item item = state.getBlock().asItem();
        return item == null ? List.of() : List.of(new ItemStack(item));
    }

    public static class Properties {
        boolean hasCollision = true;
        private ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The id is dropped here, whereas Minecraft needs it set before a block is built.
         */
        public Properties setId(ResourceKey<Block> id) {
            return this;
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        /**
         * Ignored here, so no block is marked for random ticks as in Minecraft.
         */
        public Properties randomTicks() {
            return this;
        }

        /**
         * This and the setters below, except lightLevel, ignore their argument here, unlike
         * Minecraft, which stores hardness, sound, push reaction and map colour.
         */
        public Properties strength(float strength) {
            return this;
        }

        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties pushReaction(PushReaction reaction) {
            return this;
        }

        public Properties mapColor(MapColor color) {
            return this;
        }

        public int lightEmission(BlockState state) {
            return lightEmission.applyAsInt(state);
        }
    }
}
