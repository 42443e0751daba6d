/*
 * Plugin entry point. On enable it saves the default config and checks the configured username and
 * password through Verifier. Only if that check passes does it run the update check, select the
 * backend, register commands, the optional placeholder hooks and a join listener. validInit
 * records that this whole path finished, so onDisable tears down the backend, listeners and tasks
 * only when they were set up. The static helpers forward balance changes to the active backend,
 * keyed by player name.
 */
package me.welmetec.cash;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Cash extends JavaPlugin {

	private static Cash instance;
	/**
	 * Set only at the end of a successful onEnable.
	 */
	private static boolean validInit;

	public static final PrefixedLogger LOGGER = new PrefixedLogger("TCash");

	public Cash() {
		// Set in the constructor so that getInstance already works while onEnable runs.
		instance = this;	
	}
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		
		String username = getInstance().getConfig().getString("username");
		String password = getInstance().getConfig().getString("password");
		
        boolean valid;
        Verifier verifier = new Verifier(username, password, "TCash");
        if (valid = verifier.verify(false)) {
			new Updater("TCash","1.0").run();
        }
        
        // A failed check disables the plugin before any backend or listener exists, which leaves
        // validInit false.
        if(!valid) {
        	setEnabled(false);
        	return;
        }
        
		Backend.initBackend();
		BaseCommand.registerCommands();
		
		if (Bukkit.getPluginManager().isPluginEnabled("MVdWPlaceholderAPI"))
			MVdWPlaceholderHook.registerHook();
		
		if (Bukkit.getPluginManager().isPluginEnabled("FeatherBoard"))
			FeatherBoardHook.registerHook();
		
		Bukkit.getPluginManager().registerEvents(new Listener() {

			@EventHandler
			private static void onJoin(PlayerJoinEvent evt) {
				// latestVersion stays empty unless the update check found a newer version, and
				// only players with cash.admin are told.
				if (evt.getPlayer().hasPermission("cash.admin") && !Updater.latestVersion.isEmpty())
					evt.getPlayer().sendMessage("§6[TCash] §aO plugin não está em sua última versão ("+Updater.latestVersion+").");
			}
		}, this);
		
		validInit = true;
		LOGGER.info("O plugin foi ativado.");
	}

	@Override
	public void onDisable() {
		if (validInit) {
			Backend.getBackend().destroy();
			HandlerList.unregisterAll(this);
			Bukkit.getScheduler().cancelTasks(this);
		}
		
		LOGGER.info("O plugin foi desativado.");
	}

	public static void setCash(Player player, int amount) {
		Backend.getBackend().setCash(player.getName(), amount);
	}

	public static void addCash(Player player, int amount) {
		Backend.getBackend().addCash(player.getName(), amount);
	}

	public static void removeCash(Player player, int amount) {
		// Goes through addCash with a negated amount, so removing 5 from a balance of 3 stores -2.
		// Nothing stops a balance from going below zero.
		addCash(player, -amount);
	}

	public static int getCash(Player player) {
		return Backend.getBackend().getCash(player.getName());
	}

	public static Cash getInstance() {
		return instance;
	}
}
