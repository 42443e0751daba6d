package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player (not the real API): a name, whether it is online, and the permissions it was given.
 */
public class Player implements CommandSender {
	private final String name;
	private final boolean online;
	private final Collection<String> permissions;

	public Player(String name, boolean online, Collection<String> permissions) {
		this.name = name;
		this.online = online;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}
}
