package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's HandlerList (not the real API): the registered event handlers.
 */
public class HandlerList {
	/** An @EventHandler method of a listener, and the plug-in that registered it. */
	public record Registration(JavaPlugin plugin, Listener listener, Method method) {
	}

	public static final List<Registration> REGISTERED = new CopyOnWriteArrayList<>();

	public static void unregisterAll(JavaPlugin plugin) {
		REGISTERED.removeIf(registration -> registration.plugin() == plugin);
	}
}
