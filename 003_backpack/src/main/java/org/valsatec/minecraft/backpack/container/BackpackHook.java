package org.valsatec.minecraft.backpack.container;

import java.util.HashMap;
import java.util.Map;

/**
 * The backpack hook.
 */
public class BackpackHook {
    /**
     * Keyed by id, so adding a task under an existing id replaces the old one instead of running
     * both; HashMap gives no run order.
     */
    private Map<String, Runnable> tasks = new HashMap<>();

    /**
     * Runs all registered tasks.
     */
    public void tick() {
        // Runs every task once per call, in no fixed order; a task must not add or remove tasks
        // here or the iteration fails.
        tasks.values().forEach(Runnable::run);
    }

    /**
     * Add a task to BackpackHook.
     *
     * @param id   passing id to remove it
     * @param task task to run
     * @return null or old value
     */
    public Runnable addTask(String id, Runnable task) {
        return tasks.put(id, task);
    }

    /**
     * Remove a task from BackpackHook.
     *
     * @param id the id passed to addTask
     * @return removed task
     */
    public Runnable removeTask(String id) {
        return tasks.remove(id);
    }
}
