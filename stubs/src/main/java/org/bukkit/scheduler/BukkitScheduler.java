// Stand-in for Paper's org.bukkit.scheduler.BukkitScheduler: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private static final class Task {
        long due;
        final long period;
        final Runnable runnable;

        Task(long due, long period, Runnable runnable) {
            this.due = due;
            this.period = period;
            this.runnable = runnable;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** Runs the task on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) { tasks.add(new Task(tick + 1, 0, task)); }

    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(tick + Math.max(1, delay), period, task));
    }

    /** Advances one tick and runs the tasks due; tasks added meanwhile wait for a later tick. */
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > tick) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
            task.runnable.run();
        }
    }
}
