// Stand-in for Minecraft's BlockPos: a block position.
package net.minecraft.core;

/**
 * A record here; Minecraft's BlockPos is a class extending Vec3i, with a mutable subclass.
 */
public record BlockPos(int x, int y, int z) implements Comparable<BlockPos> {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    /** Ordered by y, then z, then x. */
    @Override
    public int compareTo(BlockPos other) {
        return y != other.y ? Integer.compare(y, other.y) : z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    /**
     * Visits positions breadth first from the start, at most maxDepth steps away and maxCount in all; the visitor
     * accepts a position (its neighbours are queued), skips it, or stops the walk. Returns the number visited.
     */
    public static int breadthFirstTraversal(BlockPos start, int maxDepth, int maxCount, java.util.function.BiConsumer<BlockPos, java.util.function.Consumer<BlockPos>> neighbours, java.util.function.Function<BlockPos, TraversalNodeStatus> visitor) {
        java.util.ArrayDeque<java.util.Map.Entry<BlockPos, Integer>> queue = new java.util.ArrayDeque<>();
        java.util.Set<BlockPos> seen = new java.util.HashSet<>();
        queue.add(java.util.Map.entry(start, 0));
        int visited = 0;
        while (!queue.isEmpty()) {
            java.util.Map.Entry<BlockPos, Integer> entry = queue.poll();
            BlockPos pos = entry.getKey();
            int depth = entry.getValue();
            if (!seen.add(pos)) {
                continue;
            }
            if (++visited > maxCount) {
                break;
            }
            TraversalNodeStatus status = visitor.apply(pos);
            if (status == TraversalNodeStatus.STOP) {
                break;
            }
            if (status == TraversalNodeStatus.ACCEPT && depth < maxDepth) {
                neighbours.accept(pos, next -> queue.add(java.util.Map.entry(next, depth + 1)));
            }
        }
        return visited;
    }

    public enum TraversalNodeStatus {
        ACCEPT, SKIP, STOP
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return offset(0, 1, 0);
    }

    public BlockPos below() {
        return offset(0, -1, 0);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
