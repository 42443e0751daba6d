package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler (not the real API). TCash schedules no tasks and the stand-in server runs none,
 * so there is never a task to cancel.
 */
public class BukkitScheduler {
	public void cancelTasks(JavaPlugin plugin) {
	}
}
