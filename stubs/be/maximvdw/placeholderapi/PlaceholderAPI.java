package be.maximvdw.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for MVdWPlaceholderAPI (not the real plug-in): keeps each placeholder's replacer under its name, and the
 * stand-in server asks it for a player's value.
 */
public class PlaceholderAPI {
	private static final Map<String, PlaceholderReplacer> REPLACERS = new ConcurrentHashMap<>();

	public static boolean registerPlaceholder(JavaPlugin plugin, String placeholder, PlaceholderReplacer replacer) {
		REPLACERS.put(placeholder, replacer);
		return true;
	}

	/** The player's value of the placeholder, or null when none is registered under that name. */
	public static String replace(Player player, String placeholder) {
		PlaceholderReplacer replacer = REPLACERS.get(placeholder);
		return replacer == null ? null : replacer.onPlaceholderReplace(new PlaceholderReplaceEvent(player));
	}
}
