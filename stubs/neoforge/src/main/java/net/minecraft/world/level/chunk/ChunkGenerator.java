// Stand-in for Minecraft's ChunkGenerator: the structures placed in a level, and the search for the nearest one.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    private final List<Pair<BlockPos, Holder<Structure>>> placed = new ArrayList<>();

    /** Records a structure generated at a position (the host's world generation, or a test's). */
    public void placeStructure(Holder<Structure> structure, BlockPos pos) {
        placed.add(Pair.of(pos, structure));
    }

    /** The nearest placed structure of the set within searchRadius chunks, or null. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // Level and skipKnownStructures are ignored here; in Minecraft the latter skips structures
        // already found.
        Pair<BlockPos, Holder<Structure>> nearest = null;
        for (Pair<BlockPos, Holder<Structure>> entry : placed) {
            boolean wanted = false;
            for (int i = 0; i < structures.size(); i++) {
                wanted |= structures.get(i).value() == entry.getSecond().value();
            }
            BlockPos at = entry.getFirst();
            boolean inReach = Math.abs((at.getX() >> 4) - (pos.getX() >> 4)) <= searchRadius && Math.abs((at.getZ() >> 4) - (pos.getZ() >> 4)) <= searchRadius;
            if (wanted && inReach && (nearest == null || at.distSqr(pos) < nearest.getFirst().distSqr(pos))) {
                nearest = entry;
            }
        }
        return nearest;
    }
}
