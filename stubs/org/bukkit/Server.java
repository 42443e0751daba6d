package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server that loads TCash (not the real server). It reads plugin.yml, creates and enables
 * the main class, then takes lines from standard input:
 * <pre>
 * cash dar Steve 10            a console command
 * join Alex cash.admin         a player joins, with the permissions named after the name
 * as Alex cash setar Steve 5   a joined player runs a command
 * placeholder Steve            prints Steve's tcash placeholder through MVdWPlaceholderAPI and FeatherBoard
 * stop                         disables the plug-in and exits
 * </pre>
 * Messages go to its output as "[receiver] text", without colour codes.
 */
public final class Server {
	private final PrintStream out;
	private final SimpleCommandMap commandMap = new SimpleCommandMap();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = message -> print("Console", message);
	private final Map<String, Player> players = new HashMap<>();
	private final JavaPlugin plugin;

	public Server(PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setEnabled(true);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && server.handle(line); line = in.readLine()) {
		}
		server.plugin.setEnabled(false);
	}

	/** Handles one line of input; false once it was "stop". */
	public boolean handle(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "stop":
			plugin.setEnabled(false);
			return false;
		case "join":
			Player joined = new Player(words[1], true, Arrays.asList(words).subList(2, words.length));
			players.put(joined.getName(), joined);
			pluginManager.callEvent(new PlayerJoinEvent(joined));
			break;
		case "as":
			Player player = players.get(words[1]);
			if (player == null)
				print("Console", words[1] + " is not online.");
			else if (!commandMap.dispatch(player, line.trim().split("\\s+", 3)[2]))
				player.sendMessage("Unknown command.");
			break;
		case "placeholder":
			Player target = players.getOrDefault(words[1], new Player(words[1], false, List.of()));
			print("MVdWPlaceholderAPI", be.maximvdw.placeholderapi.PlaceholderAPI.replace(target, "tcash"));
			print("FeatherBoard", be.maximvdw.featherboard.api.PlaceholderAPI.replace(target, "tcash"));
			break;
		default:
			if (!commandMap.dispatch(console, line.trim()))
				print("Console", "Unknown command.");
		}
		return true;
	}

	public void print(String receiver, String message) {
		out.println("[" + receiver + "] " + String.valueOf(message).replaceAll("§.", ""));
	}

	public SimpleCommandMap getCommandMap() {
		return commandMap;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}
}
