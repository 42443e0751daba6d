package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager (not the real API): registers and fires event handlers, and tells which
 * plug-ins are enabled.
 */
public class PluginManager {
	/** The placeholder plug-ins are stand-ins in stubs/ too, and count as installed and enabled. */
	private final Set<String> enabled = Set.of("MVdWPlaceholderAPI", "FeatherBoard");

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				HandlerList.REGISTERED.add(new HandlerList.Registration(plugin, listener, method));
			}
		}
	}

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	public void callEvent(Object event) throws ReflectiveOperationException {
		for (HandlerList.Registration registration : HandlerList.REGISTERED) {
			if (registration.method().getParameterTypes()[0].isInstance(event))
				registration.method().invoke(registration.listener(), event);
		}
	}
}
