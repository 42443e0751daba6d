/*
 * Runs the license check with the configured username and password, then runs the update check
 * only if it passes, and returns the check's result.
 */
package me.welmetec.cash;

public final class ConfigVerifier {
	
	public static boolean verify() {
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
