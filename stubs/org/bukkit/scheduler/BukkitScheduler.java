// Stand-in for the Minecraft server's Bukkit API: repeating tasks, run on the ticks the server advances.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static final class Task {
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /** The task first runs after delay ticks (at least one), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void tick(int count) {
        for (int n = 0; n < count; n++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.nextTick != currentTick) continue;
                // A zero period runs the task once here; Bukkit repeats it every tick.
                task.nextTick += task.period;
                task.runnable.run();
            }
        }
    }
}
