package me.welmetec.cash;

public abstract class Backend {
	private static Backend instance;

	public abstract void setCash(String player, int amount);

	public abstract void addCash(String player, int amount);
	
	public final void removeCash(String player, int amount) {
		addCash(player, -amount);
	}

	public abstract int getCash(String player);
	
	public abstract void destroy();

	public static final PrefixedLogger LOGGER = Cash.LOGGER.getModuleLogger("Backend");

	public static void initBackend() {
		String type = Cash.getInstance().getConfig().getString("backend.type");
		if (type.equalsIgnoreCase("mysql")) {
			instance = new MySqlBackend();
		} else {
			instance = new SqliteBackend();
		}
	}

	public static Backend getBackend() {
		return instance;
	}
}
