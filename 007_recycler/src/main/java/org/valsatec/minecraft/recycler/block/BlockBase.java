// Base of the recycler blocks: facing, a tile entity, opening the recycler screen and destroying on replacement.
package org.valsatec.minecraft.recycler.block;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.INamedContainerProvider;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.NetworkHooks;

import org.valsatec.minecraft.recycler.tileentity.RecyclerContainer;
import org.valsatec.minecraft.recycler.tileentity.RecyclerContainerProvider;

/**
 * `hasTileEntity` is true for every state, and both use and replacement expect that tile entity to
 * implement `RecyclerContainerProvider`. Subclasses only need to supply it through
 * `createTileEntity`.
 */
public abstract class BlockBase extends Block {
    /**
     * `BlockRecycler` adds its own property after this one by calling the parent builder first.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;

    protected BlockBase() {
        super(AbstractBlock.Properties.func_200945_a(Material.field_151573_f).func_200943_b(1.5F).func_226896_b_());
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING);
    }

    /** The front faces the player who places it. */
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        return func_176223_P().func_206870_a(FACING, context.func_196009_e()[0].func_176734_d());
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        // Always true, so every recycler block needs a subclass that returns a tile entity from
        // `createTileEntity`.
        return true;
    }

    /** Opens the recycler screen, unless the recycler refuses this player (engaged by another, too far). */
    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        // The screen logic runs only while `field_72995_K` is false. Otherwise the method just
        // returns below.
        if (!world.field_72995_K) {
            TileEntity tileEntity = world.func_175625_s(pos);
            if (tileEntity instanceof RecyclerContainerProvider) {
                RecyclerContainer recycler = ((RecyclerContainerProvider) tileEntity).getContainer(player);
                // `getContainer` may give null. Both a null container and a refused `canInteract`
                // leave the screen closed without any message, and the method returns the same
                // result either way.
                if (recycler != null && recycler.canInteract(player)) {
                    // The tile entity must also implement `INamedContainerProvider`, or this cast
                    // throws. `pos` is sent as the extra open data.
                    NetworkHooks.openGui((ServerPlayerEntity) player, (INamedContainerProvider) tileEntity, pos);
                }
            }
        }
        // The result depends only on `field_72995_K`, not on whether a screen was actually opened.
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Override
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
        // `destroy` runs only when the two states differ in `func_177230_c`. A replacement that
        // keeps that value leaves the tile entity and its contents untouched.
        if (state.func_177230_c() != newState.func_177230_c()) {
            TileEntity tileEntity = world.func_175625_s(pos);
            if (tileEntity instanceof RecyclerContainerProvider) {
                ((RecyclerContainerProvider) tileEntity).destroy();
            }
        }
        // Runs after `destroy` in every case, so `destroy` sees the tile entity that was still
        // found at `pos`.
        super.func_196243_a(state, world, pos, newState, isMoving);
    }
}
