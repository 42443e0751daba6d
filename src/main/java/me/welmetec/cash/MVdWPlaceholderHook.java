/*
 * Registers the same "tcash" placeholder with MVdWPlaceholderAPI, tied to this plugin's instance,
 * and only when that API can be found.
 */
package me.welmetec.cash;

import be.maximvdw.placeholderapi.PlaceholderAPI;
import be.maximvdw.placeholderapi.PlaceholderReplaceEvent;
import be.maximvdw.placeholderapi.PlaceholderReplacer;

public final class MVdWPlaceholderHook {
	public static void registerHook() {
		try {
			// This lookup throws when the API is missing, and the catch below turns the whole hook
			// into a no-op.
			Class.forName("be.maximvdw.placeholderapi.PlaceholderAPI");
			Cash.LOGGER.info("MVdWPlaceholderAPI Detectado, ativando hook.");
			PlaceholderAPI.registerPlaceholder(Cash.getInstance(), "tcash", new PlaceholderReplacer() {
				@Override
				public final String onPlaceholderReplace(PlaceholderReplaceEvent evt) {
					// A request without a player shows "..." as in the FeatherBoard hook.
					if (evt.getPlayer() == null) return "...";
					// Any non-null player gets Cash.getCash, whether or not they are online.
					return "" + Cash.getCash(evt.getPlayer());
				}
			});
		} catch (Exception ignored) {
		}
	}
}
