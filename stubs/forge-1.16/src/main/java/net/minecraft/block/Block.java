// Stand-in for Minecraft's Block: states, placement, tile entity and item.
package net.minecraft.block;

import net.minecraft.entity.LivingEntity;
import net.minecraft.item.BlockItem;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.text.IFormattableTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends AbstractBlock implements IItemProvider {
    protected final StateContainer<Block, BlockState> field_176227_L;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateContainer.Builder<Block, BlockState> builder = new StateContainer.Builder<>(this);
        func_206840_a(builder);
        field_176227_L = builder.build(BlockState::new);
        defaultState = field_176227_L.func_177621_b();
    }

    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
    }

    protected final void func_180632_j(BlockState state) {
        defaultState = state;
    }

    public final BlockState func_176223_P() {
        return defaultState;
    }

    /** As in the game, a box whose max does not pass its min on some axis is the empty shape. */
    public static VoxelShape func_208617_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x2 <= x1 || y2 <= y1 || z2 <= z1) {
            return new VoxelShape(null);
        }
        return new VoxelShape(new AxisAlignedBB(x1 / 16D, y1 / 16D, z1 / 16D, x2 / 16D, y2 / 16D, z2 / 16D));
    }

    public String func_149739_a() {
        return "block." + getRegistryName().func_110624_b() + "." + getRegistryName().func_110623_a();
    }

    public IFormattableTextComponent func_235333_g_() {
        return new TranslationTextComponent(func_149739_a());
    }

    public BlockState func_196258_a(BlockItemUseContext context) {
        return func_176223_P();
    }

    public void func_180633_a(World world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * hasTileEntity and createTileEntity give false and null for every block here, while Forge's
     * defaults defer to blocks implementing ITileEntityProvider.
     */
    public boolean hasTileEntity(BlockState state) {
        return false;
    }

    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return null;
    }

    /** The block's item: the registered BlockItem that places it. */
    @Override
    public Item func_199767_j() {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item instanceof BlockItem b && b.func_179223_d() == this) {
                return item;
            }
        }
        return Items.field_190931_a;
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
