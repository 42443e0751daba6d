/*
 * Registers a "tcash" FeatherBoard placeholder that shows a player's cash, and does nothing when
 * FeatherBoard's API class is absent.
 */
package me.welmetec.cash;

import be.maximvdw.featherboard.api.PlaceholderAPI;

public final class FeatherBoardHook {
   public static void registerHook() {
      try {
         // This lookup throws when FeatherBoard isn't loaded, and the empty catch then skips
         // registration without logging.
         Class.forName("be.maximvdw.featherboard.api.PlaceholderAPI");
         Cash.LOGGER.info("FeatherBoard Detectado, ativando hook.");
         PlaceholderAPI.registerPlaceholder("tcash", new PlaceholderAPI.PlaceholderRequestEventHandler() {
            @Override
            public final String onPlaceholderRequest(PlaceholderAPI.PlaceholderRequestEvent evt) {
               // A missing or offline player shows "..." instead of a balance.
               if (evt.getPlayer() == null || !evt.getPlayer().isOnline()) return "...";

               return "" + Cash.getCash(evt.getPlayer());
            }
         });
      } catch (Exception ignored) {
      }
   }
}
