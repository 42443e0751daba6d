/*
 * Checks a username and password for a named plugin against a remote verification service and
 * relays the reply to a command sender, by default the console. verify posts user, password and
 * plugin as a form. It returns false only when a credential is null or when the service answers
 * HTTP 200 with response set to error. Network failures, parse failures and other status codes let
 * the check pass. verifyFromConfig reads the credentials from the plugin config and runs the
 * update check after a pass.
 */
package me.welmetec.cash;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Verifier {
	private String user, password, name;
	private CommandSender sender;

	public Verifier(String user, String password, String name) {
		this(user, password, name, Bukkit.getConsoleSender());
	}

	private Verifier(String user, String password, String name, CommandSender logger) {
		this.user = user;
		this.name = name;
		this.password = password;
		this.sender = logger;
	}

	public final boolean verify(boolean premium) {
		if (user != null && password != null) {
			try {
				// Each key and value is URL-encoded, so a password containing & or = cannot split
				// the form.
				String postData = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(this.user, "UTF-8");
				postData = postData + "&" + URLEncoder.encode("password", "UTF-8") + "="
						+ URLEncoder.encode(this.password, "UTF-8");
				postData = postData + "&" + URLEncoder.encode("plugin", "UTF-8") + "="
						+ URLEncoder.encode(this.name, "UTF-8");
				byte[] postDataBytes = (postData).getBytes("UTF-8");
				HttpURLConnection conn = (HttpURLConnection) new URL(new String(new byte[]{104, 116, 116, 112, 115,
						58, 47, 47, 119, 119, 119, 46, 116, 104, 101, 114, 101, 97, 108, 99, 108, 101, 97, 110, 46, 116,
						107, 47, 118, 101, 114, 105, 102, 121, 47})).openConnection();
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
				conn.setDoOutput(true);
				conn.getOutputStream().write(postDataBytes);
				// Only a 200 reply is read as a verdict.
				if (conn.getResponseCode() == 200) {
					// No charset is given, so the platform default decodes the reply.
					Reader reader = new InputStreamReader(conn.getInputStream());
					JsonParser parser = new JsonParser();
					JsonObject jsonResponse = (JsonObject) parser.parse(reader);
					String response = jsonResponse.get("response").getAsString();
					String message = jsonResponse.get("message").getAsString();
					// The service's own message is relayed, in red for errors and green otherwise.
					if (response.equals("error")) {
						this.getSender().sendMessage("§c[TRC] " + message);
					} else {
						this.getSender().sendMessage("§a[TRC] " + message);
					}

					reader.close();
					if (response.equals("error")) {
						return false;
					}

					return true;
				}

				// Any other response code is tolerated and the check passes
				this.getSender().sendMessage("§c[TRC] Falha ao contatar o site, ignorando.");
			} catch (Exception e) {
				Exception error = e;
				e.printStackTrace();
				this.getSender().sendMessage("§c[TRC] Falha ao contatar o site, ignorando.");
				// A failure to reach the service or to parse its reply also lets the check pass.
				return true;
			}

			return true;
		} else {
			// Either credential being null fails the check without contacting the service.
			this.getSender().sendMessage("§c[TRC] Usuario e senha nao podem ser nulos.");
			return false;
		}
	}

	private CommandSender getSender() {
		return this.sender;
	}

	public Verifier() {
	}

	/**
	 * Needs Cash's instance and config to be loaded, since the credentials come from there. The
	 * update check runs only after a pass.
	 */
	public static boolean verifyFromConfig() {
	    String user = Cash.getInstance().getConfig().getString("username");
	    String password = Cash.getInstance().getConfig().getString("password");
        
        boolean valid;
        Verifier verifier = new Verifier(user, password, "TCash");
        if (valid = verifier.verify(false)) {
			new Updater("TCash","1.0").run();
        }
        return valid;
	}
}
