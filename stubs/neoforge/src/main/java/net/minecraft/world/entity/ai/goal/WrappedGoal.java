// Stand-in for Minecraft's WrappedGoal: a goal with its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() {
        return goal;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Only marks it running, whereas Minecraft also starts the wrapped goal.
        running = true;
    }
}
