package be.maximvdw.featherboard.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Stand-in for FeatherBoard's PlaceholderAPI (not the real plug-in): keeps each placeholder's handler under its name,
 * and the stand-in server asks it for a player's value.
 */
public class PlaceholderAPI {
	private static final Map<String, PlaceholderRequestEventHandler> HANDLERS = new ConcurrentHashMap<>();

	public static void registerPlaceholder(String placeholder, PlaceholderRequestEventHandler handler) {
		HANDLERS.put(placeholder, handler);
	}

	/** The player's value of the placeholder, or null when none is registered under that name. */
	public static String replace(Player player, String placeholder) {
		PlaceholderRequestEventHandler handler = HANDLERS.get(placeholder);
		return handler == null ? null : handler.onPlaceholderRequest(new PlaceholderRequestEvent(player));
	}

	public interface PlaceholderRequestEventHandler {
		String onPlaceholderRequest(PlaceholderRequestEvent event);
	}

	public static class PlaceholderRequestEvent {
		private final Player player;

		public PlaceholderRequestEvent(Player player) {
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}
	}
}
