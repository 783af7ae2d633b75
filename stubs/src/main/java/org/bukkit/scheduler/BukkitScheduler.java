// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.plugin.Plugin;

/** Sync tasks run on server ticks; the due tasks of a tick run in the order they were scheduled. */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
    private int nextId = 1;
    private long tick;

    private static final class Task {
        final int id;
        final Plugin plugin;
        final Runnable run;
        final long period;
        long next;

        Task(int id, Plugin plugin, Runnable run, long next, long period) {
            this.id = id;
            this.plugin = plugin;
            this.run = run;
            this.next = next;
            this.period = period;
        }
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    /**
     * Any period below 1 becomes 1 and repeats, whereas Bukkit's server turns 0 into 1 but makes a
     * negative period a task that runs once.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period)); }
    public void cancelTask(int id) { tasks.remove(id); }

    public void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) if (it.next().plugin == plugin) it.remove();
    }

    private int add(Plugin plugin, Runnable run, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (run == null) throw new IllegalArgumentException("Task cannot be null");
        // Bukkit throws IllegalPluginAccessException here.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        int id = nextId++;
        tasks.put(id, new Task(id, plugin, run, tick + Math.max(1, delay), period));
        return id;
    }

    /** Stand-in internals: one server tick. */
    public void tick() {
        tick++;
        for (Task t : new ArrayList<Task>(tasks.values())) {
            if (t.next > tick || tasks.get(t.id) != t) continue;
            if (t.period < 0) tasks.remove(t.id);
            else t.next = tick + t.period;
            try {
                t.run.run();
            } catch (Throwable e) {
                System.out.println("[WARNING] Task #" + t.id + " for " + t.plugin.getDescription().getFullName() + " generated an exception");
                e.printStackTrace(System.out);
            }
        }
    }
}
