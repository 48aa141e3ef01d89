/*
 * Keeps the set of blocks a payload block carries, stored as offsets from its own position so they
 * can be resolved again after the block moves. trigger toggles the LOCKED state. When locking, it
 * gathers the connected platform and seeds a search from the other payload blocks that point off
 * the platform's edge, then records what the search returns. When unlocking, the set is left
 * empty. getPayload turns the offsets back into world positions and states, and rotate rewrites
 * them after a turn; the offsets are saved to NBT and sent to clients in the update tag.
 */
package org.valsatec.minecraft.platform.block;

import com.google.common.collect.Maps;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.valsatec.minecraft.platform.ModLoader;
import org.valsatec.minecraft.platform.block.util.BlockEntityUtils;
import org.valsatec.minecraft.platform.registry.ModBlockEntityTypes;
import org.valsatec.minecraft.platform.registry.ModBlocks;

public class BlockPayloadEntity extends BlockEntity implements Clearable {
    private final int limit = 100000;

    public BlockPayloadEntity(BlockPos blockPos, BlockState blockState) {
        super(ModBlockEntityTypes.PAYLOAD.get(), blockPos, blockState);
    }

    @Override
    protected void loadAdditional(ValueInput valueInput) {
        super.loadAdditional(valueInput);
        // Cleared first so a reload replaces the set rather than merging into offsets left from
        // before.
        positions.clear();
        ValueInput.ValueInputList positionsTag = valueInput.childrenListOrEmpty("positions");
        // Each child holds one offset as an int array x, y, z; a child without a "p" array is
        // skipped.
        positionsTag.forEach(vi -> vi
                .getIntArray("p")
                .map(p -> new BlockPos(p[0], p[1], p[2]))
                .ifPresent(positions::add));
    }

    @Override
    protected void saveAdditional(ValueOutput valueOutput) {
        super.saveAdditional(valueOutput);
        ValueOutput.ValueOutputList positionTag = valueOutput.childrenList("positions");
        // Writes one child per offset in set order, in the format loadAdditional reads back.
        for (BlockPos position : positions) {
            ValueOutput t = positionTag.addChild();
            t.putIntArray("p", new int[]{position.getX(), position.getY(), position.getZ()});
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Sends the full saved data, offsets included, so the client copy holds the same positions
        // as the server.
        return this.saveWithoutMetadata(provider);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void clearContent() {
    }

    public void trigger(Level level, Player player) {
        // Cleared on every toggle, so after an unlock the entity carries nothing until it is
        // locked again.
        positions.clear();

        BlockState blockState = this.getBlockState();
        BlockPos blockPos = this.getBlockPos();

        Map<BlockPos, BlockState> anchors = getAnchors(level, blockState, blockPos);

        // The new LOCKED value is the inverse of the current one, so true here means this call is
        // locking.
        boolean lock = !blockState.getValue(BlockPayload.LOCKED);

        if (lock) {
            Set<BlockPos> seeding = new LinkedHashSet<>();

            // A seed must be another payload block whose facing neighbour is not part of the
            // platform, that is, one pointing off its edge.
            for (var e : anchors.entrySet()) {
                BlockPos p = e.getKey();
                BlockState s = e.getValue();
                if (p.equals(blockPos)) {
                    continue;
                }

                if (!s.is(ModBlocks.PAYLOAD)) {
                    continue;
                }

                Direction direction = s.getValue(BlockPayload.FACING);
                if (!anchors.containsKey(p.relative(direction))) {
                    seeding.add(p);
                }
            }

            // Searches from the seeds toward the opposite of this block's facing, passing 1000 as
            // the third argument; positions come back packed as longs.
            Set<Long> payload = BlockEntityUtils.getRootBallPayload(level,
                    blockState.getValue(BlockPayload.FACING).getOpposite(),
                    1000,
                    seeding);

            for (Long p : payload) {
                // Stored relative to this block: a found block at (12,64,10) with this block at
                // (10,64,10) becomes (2,0,0).
                BlockPos position = BlockPos.of(p).subtract(blockPos);
                positions.add(position);
            }

            player.sendOverlayMessage(Component.literal("Locked " + positions.size() + " extra blocks for towing"));
        }

        // Flag 3 notifies neighbours and also sends the change to clients.
        level.setBlock(blockPos, blockState.setValue(BlockPayload.LOCKED, lock), 3);
        level.playSound(null, blockPos, SoundEvents.LODESTONE_COMPASS_LOCK, player.getSoundSource(), 1, 1);

        // Setters on the platform follow the new lock state, while every other payload block is
        // set unlocked, leaving this one as the only locked payload block.
        for (var e : anchors.entrySet()) {
            BlockPos p = e.getKey();
            BlockState s = e.getValue();
            if (s.is(ModBlocks.SETTER)) {
                level.setBlock(p, s.setValue(BlockSetter.LOCKED, lock), 3);
            }

            if (s.is(ModBlocks.PAYLOAD) && !p.equals(blockPos)) {
                level.setBlock(p, s.setValue(BlockSetter.LOCKED, false), 3);
            }
        }
    }

    /**
     * Seeds the map with this block so collectPlatform has a start, and lets it add the connected
     * platform into the same insertion-ordered map.
     */
    private static Map<BlockPos, BlockState> getAnchors(Level level, BlockState blockState, BlockPos blockPos) {
        Map<BlockPos, BlockState> anchors = Maps.newLinkedHashMap();
        anchors.put(blockPos, blockState);
        BlockEntityUtils.collectPlatform(level, anchors, anchors);
        return anchors;
    }

    /**
     * Offsets from this block's position in insertion order; empty while unlocked.
     */
    private Set<BlockPos> positions = new LinkedHashSet<>();

    /**
     * Resolves each offset against the current position and reads the live state, so the result
     * reflects where the block stands now.
     */
    public Map<BlockPos, BlockState> getPayload(Level level) {
        BlockPos blockPos = this.getBlockPos();
        Map<BlockPos, BlockState> payload = Maps.newLinkedHashMap();
        for (BlockPos position : positions) {
            BlockPos p = blockPos.offset(position);
            BlockState s = level.getBlockState(p);
            payload.put(p, s);
        }
        return payload;
    }

    /**
     * op is the position the offsets were measured from; new offsets are taken against this
     * block's current position. Example: offset (1,0,0), op and pivot (10,64,10), CLOCKWISE_90
     * turns world (11,64,10) into (10,64,11), and with this block at (10,64,10) the new offset is
     * (0,0,1).
     */
    public void rotate(BlockPos op, Rotation rotation, BlockPos rotationPivot) {
        ModLoader.LOGGER.debug("rotate: pivot {}", rotationPivot);
        Set<BlockPos> r = new LinkedHashSet<>();
        for (BlockPos position : positions) {
            BlockPos ps = op.offset(position);
            BlockPos pe = ps.subtract(rotationPivot).rotate(rotation).offset(rotationPivot);
            BlockPos np = pe.subtract(this.getBlockPos());

            ModLoader.LOGGER.debug("rotate: op={}, np={}", position, np);
            r.add(np);
        }
        // Replaces the set whole rather than editing it in place, since the loop reads the old
        // offsets.
        positions = r;
    }
}
