package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for Bukkit's Command (not the real API): its aliases and what runs it.
 */
public abstract class Command {
	private List<String> aliases = List.of();

	/** The command map keeps the command under the label it is registered with. */
	protected Command(String name) {
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	public List<String> getAliases() {
		return aliases;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}
}
