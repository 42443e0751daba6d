package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static access to the one server (not the real Bukkit API): only what TCash calls.
 */
public final class Bukkit {
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	private static Server server;

	static {
		LOGGER.setUseParentHandlers(false);
		LOGGER.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				server.print(record.getLevel().getName(), record.getMessage() + (record.getThrown() == null ? "" : " " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/**
	 * Each call replaces the server, unlike Bukkit, which throws UnsupportedOperationException
	 * once a server is set.
	 */
	static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
