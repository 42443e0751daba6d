package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's command map (not the real API): keeps each command under its name, "fallbackPrefix:name" and
 * its aliases, and hands a command line to the command it names; a command that throws gets an error message.
 */
public class SimpleCommandMap {
	private final Map<String, Command> commands = new HashMap<>();

	public boolean register(String label, String fallbackPrefix, Command command) {
		commands.put(fallbackPrefix + ":" + label, command);
		for (String alias : command.getAliases())
			commands.putIfAbsent(alias, command);
		return commands.putIfAbsent(label, command) == null;
	}

	/** Runs the command line, with or without its leading "/"; false when no command has that name. */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null)
			return false;
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("Internal error in /" + words[0] + ": " + e.getMessage());
		}
		return true;
	}
}
