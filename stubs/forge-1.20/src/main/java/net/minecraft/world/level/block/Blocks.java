// Stand-in for Minecraft's Blocks: the vanilla blocks this project names; ids that no caller shows stay as their field names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    /**
     * These liquid blocks have no level property and always report a source fluid, while
     * Minecraft's liquid blocks carry a level from 0 to 15.
     */
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.f_76193_, Properties.m_284310_().noCollission().m_60978_(100.0F)));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.f_76195_, Properties.m_284310_().noCollission().m_60978_(100.0F)));
    /**
     * Never set to tick randomly here, unlike Minecraft's frosted ice.
     */
    public static final Block f_50449_ = register("frosted_ice", new FrostedIceBlock(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50450_ = register("f_50450_", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    /**
     * Both pistons are plain blocks with no pushing or redstone behaviour, unlike Minecraft's
     * pistons.
     */
    public static final Block f_50039_ = register("piston", piston());
    public static final Block f_50032_ = register("sticky_piston", piston());
    public static final Block f_50752_ = register("f_50752_", new Block(Properties.m_284310_().m_60978_(-1.0F)));
    public static final Block f_50258_ = register("f_50258_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50080_ = register("f_50080_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50723_ = register("f_50723_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50085_ = register("f_50085_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50142_ = register("f_50142_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50724_ = register("f_50724_", new Block(Properties.m_284310_().m_60978_(50.0F)));
    public static final Block f_50257_ = register("f_50257_", new Block(Properties.m_284310_().m_60978_(50.0F)));

    private static Block piston() {
        return new Block(Properties.m_284310_().m_60978_(1.5F)) {
            @Override
            protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
                builder.m_61104_(BlockStateProperties.FACING, BlockStateProperties.f_61432_);
            }
        };
    }

    private static Block register(String id, Block block) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(id), block);
    }
}
