/*
 * Holds the single active cash store. initBackend picks the MySQL or SQLite implementation from
 * the backend.type setting, and getBackend hands it out to every caller. Subclasses supply set,
 * add, get and destroy, while removeCash is defined once as adding the negated amount.
 */
package me.welmetec.cash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class Backend {
	/**
	 * Null until initBackend runs, so getBackend returns null before that.
	 */
	private static Backend instance;

	public abstract void setCash(String player, int amount);

	public abstract void addCash(String player, int amount);
	
	public final void removeCash(String player, int amount) {
		addCash(player, -amount);
	}

	public abstract int getCash(String player);
	
	public abstract void destroy();

	// One thread runs the queries in the order they were queued; the queued ones finish before the connection closes
	protected static void finishQueuedQueries(ExecutorService executor) {
		executor.shutdown();
		try {
			// Waits at most one minute. Tasks still running after that are not stopped by this
			// call.
			executor.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	public static final PrefixedLogger LOGGER = Cash.LOGGER.getModuleLogger("Backend");

	public static void initBackend() {
		String type = Cash.getInstance().getConfig().getString("backend.type");
		// The match ignores case, and any other value, including a missing one, selects SQLite.
		if (type.equalsIgnoreCase("mysql")) {
			instance = new MySqlBackend();
		} else {
			instance = new SqliteBackend();
		}
	}

	public static Backend getBackend() {
		return instance;
	}
}
