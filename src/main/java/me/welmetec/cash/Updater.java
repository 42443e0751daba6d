/*
 * Asks a remote web service whether a newer version of the named plugin exists and reports the
 * outcome to the console. run posts the plugin name as a form field and reads a JSON reply with
 * response and message fields. It maps that reply to one of four statuses. When a newer version is
 * found, it is stored in the static latestVersion, which the join listener in Cash reads to warn
 * admins.
 */
package me.welmetec.cash;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.module.ModuleDescriptor.Version;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public final class Updater {
	private String pluginName;
	private String version;
	private CommandSender sender;

	public Updater(String name, String version) {
		this(name, version, Bukkit.getConsoleSender());
	}

	private Updater(String name, String version, CommandSender sender) {
		this.pluginName = name;
		this.version = version;
		this.sender = sender;
	}

	/**
	 * Empty until some run finds a newer version. The value is shared by all instances.
	 */
	public static String latestVersion = "";

	public final void run() {
		HttpURLConnection conn = null;
		String current = this.version;
		Status status = null;
		this.getSender().sendMessage("§a[TRCUpdater] Procurando updates para " + this.pluginName + "..");

		try {
			conn = (HttpURLConnection) new URL(new String(new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 119, 119,
					119, 46, 116, 104, 101, 114, 101, 97, 108, 99, 108, 101, 97, 110, 46, 116, 107, 47, 97, 112, 105,
					47})).openConnection();
			// The body is name=<encoded plugin name>, turned into UTF-8 bytes so Content-Length
			// matches what is written.
			byte[] postDataBytes = (URLEncoder.encode("name", "UTF-8") + "="
					+ URLEncoder.encode(this.pluginName, "UTF-8")).getBytes("UTF-8");
			conn.setRequestProperty("User-Agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
			conn.setDoOutput(true);
			// Writing the body sends the request, and getResponseCode then waits for the reply.
			conn.getOutputStream().write(postDataBytes);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JsonParser parser = new JsonParser();
				JsonObject jsonResponse = (JsonObject) parser.parse(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String response = jsonResponse.get("response").getAsString();
				String message = jsonResponse.get("message").getAsString();
				// Versions are compared part by part, so 1.10 is newer than 1.9
				if (!response.equals("error") && Version.parse(current).compareTo(Version.parse(message)) < 0) {
					status = Status.NEED_UPDATE;
					current = message;
				} else {
					// When the reply is an error or not newer, a message containing the service's
					// not-found text marks the plugin as unknown; anything else counts as up to
					// date.
					status = message.contains("não encontrado") ? Status.PLUGIN_NOT_FOUND
							: Status.UP_TO_DATE;
				}
			} else {
				status = Status.FAIL;
			}
		} catch (Exception e) {
			// Any failure, including a malformed reply or a version string that Version.parse
			// rejects, counts as FAIL.
			status = Status.FAIL;
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}

		}

		// Every path above sets status, so the switch never sees null.
		switch (status) {
		case UP_TO_DATE:
			this.getSender().sendMessage("§e[TRCUpdater] O plugin ja esta na sua ultima versao");
			break;
		case NEED_UPDATE:
			this.getSender()
					.sendMessage("§2[TRCUpdater] Um update foi encontrado, voce esta usando a " + this.version
							+ " e a mais recente e " + current);
			// Only this case changes the shared latestVersion.
			latestVersion = current;
			break;
		case FAIL:
			this.getSender().sendMessage("§c[TRCUpdater] Nao e possivel contatar o site.");
			break;
		case PLUGIN_NOT_FOUND:
			this.getSender().sendMessage("§c[TRCUpdater] Plugin nao encontrado. seria ele removido?");
		}

	}

	private CommandSender getSender() {
		return this.sender;
	}

	public enum Status {
		PLUGIN_NOT_FOUND, UP_TO_DATE, NEED_UPDATE, FAIL;
	}
}
