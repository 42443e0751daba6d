package org.bukkit.event;

/**
 * Stand-in for Bukkit's Listener (not the real API): a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
