/*
 * Holds the crown stack for a BlockCrown and runs the server-side countdown that breaks the block
 * next to it. The stack is stored under TAG_ITEM only when it is not empty, and every replacement
 * goes through setCrown. serverTick reads HEAD and the connected direction from BlockCrown. When
 * m_220157_ on the stack returns true, serverTick clears the stack and sets HEAD back to 0.
 */
package org.valsatec.minecraft.platform.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;

public class BlockCrownEntity extends BlockEntity implements Clearable {

    /**
     * Key of the compound holding the stack; absent when the crown is empty.
     */
    public static final String TAG_ITEM = "CrownItem";
    private ItemStack crown = ItemStack.f_41583_;
    /**
     * Read and written only by serverTick, and not part of the saved tag.
     */
    private int time;

    public BlockCrownEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityTypes.CROWN.get(), blockPos, blockState);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // 10 is the NBT compound type id, so a missing or differently typed entry leaves the crown
        // as it was.
        if (tag.m_128425_(TAG_ITEM, 10)) {
            setCrown(ItemStack.m_41712_(tag.m_128469_(TAG_ITEM)));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An empty crown writes no key, which loading then treats as leave unchanged.
        if (!getCrown().m_41619_()) {
            tag.m_128365_(TAG_ITEM, getCrown().m_41739_(new CompoundTag()));
        }
    }

    public ItemStack getCrown() {
        return this.crown;
    }

    /**
     * Every change to the stack passes through here, so m_6596_ runs each time; the stack is
     * stored as passed.
     */
    public void setCrown(ItemStack itemStack) {
        this.crown = itemStack;
        this.m_6596_();
    }

    @Override
    public void m_6211_() {
        this.setCrown(ItemStack.f_41583_);
    }

    /**
     * time is -1 while idle. A new target loads it with hardness × 20, and each later tick takes
     * away the crown item's dig speed against the target block; when it reaches 0 the target
     * breaks with drops. For example, hardness 1.5 loads 30 ticks.
     */
    public static void serverTick(Level level, BlockPos blockPos, BlockState blockState, BlockCrownEntity blockEntity) {
        int head = BlockCrown.getHead(blockState);
        if (head == 0) {
            blockEntity.time = -1;
            return;
        }
        // The target lies in the connected direction and is read fresh on each tick.
        BlockPos targetPos = blockPos.m_121945_(BlockCrown.getConnectedDirection(blockState));
        BlockState targetState = level.m_8055_(targetPos);
        if (targetState.m_60795_() || targetState.m_60713_(Blocks.f_49990_)) {
            blockEntity.time = -1;
            return;
        }
        // The speed is measured against the target block's state.
        float speed = blockEntity.getDestroySpeed(targetState, targetPos);
        float destroySpeed = targetState.m_60800_(level, targetPos);
        if (destroySpeed == -1.0F) { //Unbreakable
            blockEntity.time = -1;
            return;
        }
        // A fresh countdown is loaded, and nothing is subtracted on that tick.
        if (blockEntity.time == -1) {
            blockEntity.time = (int) (destroySpeed * 20.0F);
        } else {
            // time is an int, so the compound subtraction truncates: 30 - 1.5 = 28.5 stores 28,
            // and a speed of 0 never advances.
            blockEntity.time -= speed;
            if (blockEntity.time < 0) {
                blockEntity.time = 0;
            }
            // At 0 the target is broken with drops. If m_220157_ on the crown then returns true,
            // the crown is cleared and HEAD is set to 0, so the next tick sees head 0 and idles.
            if (blockEntity.time == 0) {
                level.m_46961_(targetPos, true);
                if (blockEntity.getCrown().m_220157_(1, level.f_46441_, null)) {
                    blockEntity.m_6211_();
                    BlockCrown.setHead(level, blockState, blockPos, 0);
                }
                blockEntity.m_6596_();
            }
        }
    }

    /**
     * Uses the currently held crown stack, so the result changes as soon as setCrown replaces it.
     */
    public float getDestroySpeed(BlockState blockState, BlockPos blockPos) {
        return this.getCrown().m_41691_(blockState);
    }
}
