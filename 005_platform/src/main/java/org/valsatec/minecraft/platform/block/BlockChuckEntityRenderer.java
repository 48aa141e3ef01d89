/*
 * Draws the item models held by a BlockChuckEntity on its faces during client rendering. For each
 * entry of BlockChuckEntity.DIRECTIONS that has a stack, it reads the block's ORIENTATION, maps
 * the local face to a world side with toSide, builds a pose from that side, and draws a model
 * taken from a per-Item cache. rotate is a second mapping from local face and orientation, called
 * only by main, which prints random inputs where the two mappings disagree.
 */
package org.valsatec.minecraft.platform.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BiFunction;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.FrontAndTop;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BlockChuckEntityRenderer implements BlockEntityRenderer<BlockChuckEntity> {

    /**
     * Taken from the provider context at construction; used both to draw and to resolve models for
     * the cache.
     */
    private ItemRenderer itemRenderer;

    public BlockChuckEntityRenderer(BlockEntityRendererProvider.Context context) {
        itemRenderer = context.m_234447_();
    }

    @Override
    public void m_6922_(BlockChuckEntity blockChuck, float partial, PoseStack poseStack, MultiBufferSource multiBufferSource, int i, int j) {
        // Without a level nothing is drawn, and the ModelBlockRenderer calls before and after the
        // loop are skipped as well.
        Level level = blockChuck.m_58904_();
        if (level != null) {
            ModelBlockRenderer.m_111000_();
            RenderType rendertype = Sheets.m_110792_();

            // Each face is handled on its own; stacks for which m_41619_ is true are skipped
            // before any pose change, so the pose stays balanced.
            for (Direction d : BlockChuckEntity.DIRECTIONS) {
                ItemStack itemStack = blockChuck.getCrown(d);
                if (itemStack.m_41619_()) {
                    continue;
                }

                // Every pose change for this crown lies between this call and m_85849_ at the end
                // of the loop, so each face starts from the same base pose.
                poseStack.m_85836_();
                // Orientation is read from the current block state for every face; toSide turns
                // the local face d into the world side whose rotation is applied next.
                FrontAndTop orientation = blockChuck.m_58900_().m_61143_(BlockChuck.ORIENTATION);
                Direction side = toSide(d, orientation);
                poseStack.m_252880_(0.5f, 0.5f, 0.5f);
                poseStack.m_252781_(side.m_253075_());
                poseStack.m_252781_(Axis.f_252529_.m_252977_(90));
                poseStack.m_85837_(-0.5, -0.5, -0.96775D);
                // The model depends only on the item; the stack's own data reaches drawing only
                // through the m_41790_ argument of the consumer.
                BakedModel model = getModel(itemStack.m_41720_());
                VertexConsumer vertexconsumer = ItemRenderer.m_115222_(multiBufferSource, rendertype, true, itemStack.m_41790_());
                itemRenderer.m_115189_(model, ItemStack.f_41583_, i, 0, poseStack, vertexconsumer);
                poseStack.m_85849_();
            }
            ModelBlockRenderer.m_111077_();
        }
    }

    /**
     * Each orientation sets an x and a y angle in steps of 90, and NORTH_UP, absent from the
     * switch, keeps 0 and 0. The Y turn is applied first and the X turn second.
     */
    private static Direction rotate(FrontAndTop orientation, Direction direction, boolean inverse) {
        int x = 0;
        int y = 0;

        switch (orientation) {
            case DOWN_EAST: {
                x = 90;
                y = 90;
                break;
            }
            case DOWN_NORTH:
                x = 90;
                break;
            case DOWN_SOUTH:
                x = 90;
                y = 180;
                break;
            case DOWN_WEST:
                x = 90;
                y = 270;
                break;
            case EAST_UP:
                y = 90;
                break;
            case SOUTH_UP:
                y = 180;
                break;
            case WEST_UP:
                y = 270;
                break;
            case UP_EAST:
                x = 270;
                y = 270;
                break;
            case UP_NORTH:
                x = 270;
                y = 180;
                break;
            case UP_SOUTH:
                x = 270;
                break;
            case UP_WEST:
                x = 270;
                y = 90;
                break;
        }

        BiFunction<Direction, Direction.Axis, Direction> identity = (v, a) -> v;
        BiFunction<Direction, Direction.Axis, Direction> clockwise = (v, a) -> v.m_175362_(a);
        BiFunction<Direction, Direction.Axis, Direction> opposite = (v, a) -> v.m_122424_();
        BiFunction<Direction, Direction.Axis, Direction> counterClockwise = (v, a) -> v.m_175364_(a);
        // Indexed by angle / 90: 0 keeps the direction, 1 and 3 call m_175362_ and m_175364_ about
        // the given axis, and 2 calls m_122424_, which ignores the axis.
        BiFunction<Direction, Direction.Axis, Direction>[] transforms = new BiFunction[]{
                identity,
                clockwise,
                opposite,
                counterClockwise
        };
        // 90 becomes 270 and 0 stays 0 rather than 360, so the index below stays within 0..3.
        if (inverse) {
            x = (360 - x) % 360;
            y = (360 - y) % 360;
        }
        // Example: DOWN_SOUTH gives y 180 and x 90, so transforms[2] is applied first, then
        // transforms[1] about Axis.X.
        direction = transforms[y / 90].apply(direction, Direction.Axis.Y);
        direction = transforms[x / 90].apply(direction, Direction.Axis.X);
        return direction;
    }

    public static Direction toSide(Direction side, FrontAndTop orientation) {
        Direction direction = null;
        // For a vertical front, UP passes through and the other faces are turned by m_122629_:
        // unchanged for NORTH, m_122428_ for WEST, m_122427_ for EAST, m_122424_ otherwise. A DOWN
        // front then applies m_122424_ to the result, UP included.
        if (orientation.m_122625_() == Direction.UP || orientation.m_122625_() == Direction.DOWN) {
            if (side == Direction.UP) {
                direction = side;
            } else if (orientation.m_122629_() == Direction.NORTH) {
                direction = side;
            } else if (orientation.m_122629_() == Direction.WEST) {
                direction = side.m_122428_();
            } else if (orientation.m_122629_() == Direction.EAST) {
                direction = side.m_122427_();
            } else {
                direction = side.m_122424_();
            }

            if (orientation.m_122625_() == Direction.DOWN) {
                direction = direction.m_122424_();
            }
        } else {
            // For a horizontal front, UP maps to the front, NORTH to DOWN, SOUTH to UP, and EAST
            // and WEST to m_122427_ and m_122428_ of the front. Any other side, DOWN included,
            // returns null. Example: front EAST with side NORTH gives DOWN.
            if (side == Direction.UP) {
                direction = orientation.m_122625_();
            } else if (side == Direction.NORTH) {
                direction = Direction.DOWN;
            } else if (side == Direction.SOUTH) {
                direction = Direction.UP;
            } else if (side == Direction.EAST) {
                direction = orientation.m_122625_().m_122427_();
            } else if (side == Direction.WEST) {
                direction = orientation.m_122625_().m_122428_();
            }
        }
        return direction;
    }

    @Override
    public int m_142163_() {
        return 68;
    }

    /**
     * Filled lazily, one entry per Item, and held for the life of this renderer.
     */
    private Map<Item, BakedModel> models = new HashMap<>();

    public BakedModel getModel(Item item) {
        // Only the Item is used: a fresh stack of it is passed with null, null and 0, so two
        // stacks of one item share an entry.
        return models.computeIfAbsent(item, i -> itemRenderer.m_174264_(new ItemStack(item), null, null, 0));
    }

    /**
     * Draws 100 random pairs of a face and an orientation, where the face is UP or one of the four
     * horizontal sides and never DOWN. It prints each pair where toSide and rotate with inverse
     * false disagree, and asserts nothing.
     */
    public static void main(String[] args) {
        Random r = new Random();
        for (int i = 0; i < 100; i++) {
            Direction d = new Direction[]{Direction.UP, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}[r.nextInt(5)];
            FrontAndTop f = FrontAndTop.values()[r.nextInt(FrontAndTop.values().length)];
            Direction d1 = toSide(d, f);
            Direction d2 = rotate(f, d, false);

            if (d1 != d2) {
                System.out.println(d + ":" + f + " d1=" + d1 + ",d2=" + d2);
            }
        }
    }
}
