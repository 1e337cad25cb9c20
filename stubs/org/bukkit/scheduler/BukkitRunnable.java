// Stand-in for the Bukkit scheduler's task: runs on a daemon thread, a tick being 50 ms as on the server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        Thread thread = new Thread(() -> {
            try {
                for (long ticks = delay; ; ticks = period) {
                    Thread.sleep(ticks * 50);
                    run();
                }
            } catch (InterruptedException e) {
                return;
            }
        });
        thread.setDaemon(true);
        thread.start();
        // Unlike Bukkit's, this task has no cancel.
        return new BukkitTask() {
        };
    }
}
