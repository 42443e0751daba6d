package me.welmetec.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plug-in's jobs on the SQLite backend, through the stand-in server. */
class CashTest {
	/**
	 * This is the usage block as the console receives it. Tests reuse it for an admin by swapping
	 * the receiver prefix, which is the only part that differs.
	 */
	static final String USAGE = "[Console] \n"
			+ "[Console] /cash dar <jogador> <quantia> - Dar cash a um jogador.\n"
			+ "[Console] /cash setar <jogador> <quantia> - Setar o cash de um Jogador.\n"
			+ "[Console] /cash remover <jogador> <quantia> - Remover cash de um Jogador.\n"
			+ "[Console] \n";
	/**
	 * This is the reply for negative, non-numeric and out-of-int-range amounts from the console;
	 * wrongInputIsRefused covers each case.
	 */
	static final String INVALID = "[Console] Utilize números válidos e positivos.\n";

	/**
	 * JUnit creates a new test instance for each method by default, so this starts as null in
	 * every test. It stays null if the StandIn constructor throws, and stop() then does nothing.
	 */
	private StandIn server;

	@BeforeEach
	void clean() throws Exception {
		// Running this before the server is built makes saveDefaultConfig copy a fresh config.yml
		// and makes the SQLite file start empty.
		StandIn.clean();
	}

	@AfterEach
	void stop() throws Exception {
		// A test that already sent "stop" sends it again here. The stub's setEnabled ignores this
		// second call because the state does not change.
		if (server != null)
			server.run("stop");
	}

	/**
	 * Reads the stored balance without going through a command, to check what a command actually
	 * wrote.
	 */
	private static int cash(String player) {
		return Backend.getBackend().getCash(player);
	}

	@Test
	void enableSavesConfigChecksLicenceAndUpdatesAndRegistersEverything() throws Exception {
		// A null config keeps the plug-in's own config.yml. With it, the licence and update checks
		// are expected to fail to reach their site without stopping the enable, and SQLite is
		// expected to be chosen.
		server = new StandIn(null);
		assertTrue(Files.exists(StandIn.DATA.resolve("config.yml")));
		assertTrue(Files.exists(StandIn.DATA.resolve("accounts.db")));
		assertTrue(server.started.contains("[Console] [TRC] Falha ao contatar o site, ignorando.\n"));
		assertTrue(server.started.contains("[Console] [TRCUpdater] Nao e possivel contatar o site.\n"));
		assertTrue(server.started.contains("[INFO] [TCash] [Backend] Connected to SQLite!\n"));
		assertTrue(server.started.contains("[INFO] [TCash] MVdWPlaceholderAPI Detectado, ativando hook.\n"));
		assertTrue(server.started.contains("[INFO] [TCash] FeatherBoard Detectado, ativando hook.\n"));
		// endsWith requires the activation message to be the last line printed during startup.
		assertTrue(server.started.endsWith("[INFO] [TCash] O plugin foi ativado.\n"));
		assertEquals(USAGE, server.run("cash"));
		assertEquals("[Console] Apenas para jogadores.\n", server.run("taloncash:doarcash Steve 1"));
		// Across all the plug-in's listeners, exactly one @EventHandler method is registered.
		assertEquals(1, HandlerList.REGISTERED.size());
	}

	@Test
	void licenceRefusedWithoutUsernameDisablesThePlugin() throws Exception {
		// This removes the whole "username: ''" line from the default config. Without that key,
		// the licence check is expected to refuse, and the plug-in disables itself before the
		// updater or the database runs.
		server = new StandIn(StandIn.config("username: ''\n", ""));
		assertTrue(server.started.startsWith("[Console] [TRC] Usuario e senha nao podem ser nulos.\n"));
		assertTrue(server.started.endsWith("[INFO] [TCash] O plugin foi desativado.\n"));
		assertFalse(server.started.contains("Procurando updates"));
		assertFalse(server.started.contains("Connected to SQLite"));
		assertFalse(server.started.contains("O plugin foi ativado."));
		assertEquals("[Console] Unknown command.\n", server.run("cash"));
		assertFalse(Verifier.verifyFromConfig());
		assertFalse(ConfigVerifier.verify());
	}

	@Test
	void disableClosesTheBackendAndUnregistersTheListener() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 3");
		assertEquals("[INFO] [TCash] O plugin foi desativado.\n", server.run("stop"));
		assertTrue(HandlerList.REGISTERED.isEmpty());
		// Once the plug-in is disabled, the backend is expected to reject writes with
		// IllegalStateException instead of reopening.
		assertThrows(IllegalStateException.class, () -> Backend.getBackend().addCash("Steve", 1));
	}

	@Test
	void cashShowsPlayersTheirOwnBalanceWhateverTheSubcommandWithoutAdmin() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		server.run("join Steve");
		server.run("join Alex");
		assertEquals("[Steve] Cash: 10\n", server.run("as Steve cash"));
		assertEquals("[Alex] Cash: 0\n", server.run("as Alex cash"));
		// A player without cash.admin sees only their own balance for any subcommand. The dar and
		// setar here therefore change nothing, as the stored balances below confirm.
		assertEquals("[Steve] Cash: 10\n", server.run("as Steve cash dar Alex 5"));
		assertEquals("[Steve] Cash: 10\n", server.run("as Steve cash setar Steve 99"));
		assertEquals(0, cash("Alex"));
		assertEquals(10, cash("Steve"));
	}

	@Test
	void cashGivesTheUsageToTheConsoleAndForUnknownSubcommands() throws Exception {
		server = new StandIn(null);
		server.run("join Admin cash.admin");
		assertEquals(USAGE, server.run("cash"));
		// An unknown subcommand gives the usage block, whether it comes from the console or from
		// an admin.
		assertEquals(USAGE, server.run("cash pagar Steve 1"));
		assertEquals(USAGE.replace("[Console]", "[Admin]"), server.run("as Admin cash pagar Steve 1"));
	}

	@Test
	void darAddsCashFromTheConsoleAndFromAdmins() throws Exception {
		server = new StandIn(null);
		server.run("join Admin cash.admin");
		assertEquals("[Console] Você adicionou 10 de cash para o Jogador Steve.\n", server.run("cash dar Steve 10"));
		server.run("cash dar Alex 3");
		assertEquals("[Admin] Você adicionou 5 de cash para o Jogador Steve.\n", server.run("as Admin cash dar Steve 5"));
		assertEquals(15, cash("Steve"));
		assertEquals(3, cash("Alex"));
		// Each write is queued behind the ones before it, for new and for known players alike
		for (int i = 0; i < 20; i++) {
			server.run("cash dar Novo" + i + " 10");
			assertEquals(10, cash("Novo" + i));
			server.run("cash dar Novo" + i + " 10");
			server.run("cash dar Novo" + i + " 10");
			// Each player gets three grants of 10: 10 after the first and 30 after all three, so
			// no write to a just-created row is lost.
			assertEquals(30, cash("Novo" + i));
		}
		// A read that fails while another program holds the database locked changes nothing
		try (Connection lock = DriverManager.getConnection("jdbc:sqlite:" + StandIn.DATA.resolve("accounts.db"));
				Statement statement = lock.createStatement()) {
			// This second connection holds an exclusive SQLite lock until the try block closes it.
			statement.execute("BEGIN EXCLUSIVE");
			// While the lock is held, the command must not report success.
			assertFalse(server.run("cash dar Steve 5").contains("Você adicionou"));
		}
		// Steve still has 15 (10 + 5 from earlier), so the refused grant added nothing once the
		// lock was released.
		assertEquals(15, cash("Steve"));
	}

	@Test
	void setarSetsCashOfKnownAndNewPlayers() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		// setar replaces the balance instead of adding to it: 10 becomes 4.
		assertEquals("[Console] Você setou 4 de cash para o Jogador Steve.\n", server.run("cash setar Steve 4"));
		// A player with no stored balance gets exactly the value that was set.
		server.run("cash setar Novo 25");
		assertEquals(4, cash("Steve"));
		assertEquals(25, cash("Novo"));
	}

	@Test
	void removerRemovesCash() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		server.run("cash dar Alex 8");
		assertEquals("[Console] Você removeu 3 de cash do Jogador Steve.\n", server.run("cash remover Steve 3"));
		server.run("cash remover Alex 8");
		// Steve has 10 - 3 = 7, and Alex has 8 - 8 = 0, because removing a whole balance leaves
		// zero.
		assertEquals(7, cash("Steve"));
		assertEquals(0, cash("Alex"));
	}

	@Test
	void doarMovesCashBetweenPlayersButNotPastTheBalanceNorFromTheConsole() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		server.run("join Steve");
		assertEquals("[Steve] Você enviou 4 de cash para o Jogador Alex.\n", server.run("as Steve cash doar Alex 4"));
		server.run("as Steve cash doar Bob 6");
		// Steve had 10, gave 4 to Alex and 6 to Bob, and is left with 0, so even 1 more is
		// refused.
		assertEquals("[Steve] Você não possui Cash suficiente para doar.\n", server.run("as Steve cash doar Alex 1"));
		// The console has no balance to give, so it gets the usage block.
		assertEquals(USAGE, server.run("cash doar Alex 1"));
		assertEquals(0, cash("Steve"));
		assertEquals(4, cash("Alex"));
		assertEquals(6, cash("Bob"));
	}

	@Test
	void wrongInputIsRefused() throws Exception {
		server = new StandIn(null);
		server.run("join Steve");
		assertEquals("[Console] Utilize /cash dar <jogador> <quantia>.\n", server.run("cash dar Steve"));
		// "DOAR" in upper case is still recognised as doar, and the missing amount gives that
		// subcommand's own usage line.
		assertEquals("[Steve] Utilize /cash doar <jogador> <quantia>.\n", server.run("as Steve cash DOAR Alex"));
		assertEquals(INVALID, server.run("cash setar Steve -1"));
		assertEquals(INVALID, server.run("cash remover Steve abc"));
		// 2147483648 is Integer.MAX_VALUE + 1, so an amount that overflows int is refused like a
		// negative one.
		assertEquals(INVALID, server.run("cash dar Steve 2147483648"));
		assertEquals(0, cash("Steve"));
	}

	@Test
	void doarcashMovesCashForPlayersOnly() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		server.run("join Steve");
		assertEquals("[Steve] Você realizou uma doação de 4 de Cash para a conta Alex.\n", server.run("as Steve doarcash Alex 4"));
		// Steve has 6 left after giving 4, so a gift of 7 is refused.
		assertEquals("[Steve] Você não possui cash suficiente para realizar essa doação.\n", server.run("as Steve doarcash Alex 7"));
		assertEquals("[Steve] Utilize /doarcash <jogador> <quantia>\n", server.run("as Steve doarcash Alex"));
		assertEquals("[Steve] Utilize números válidos e positivos.\n", server.run("as Steve doarcash Alex -2"));
		assertEquals("[Console] Apenas para jogadores.\n", server.run("doarcash Alex 1"));
		assertEquals(6, cash("Steve"));
		assertEquals(4, cash("Alex"));
	}

	@Test
	void doarcashIsNotRegisteredWhenUsardoarIsFalse() throws Exception {
		// This depends on the default config containing the exact text "usardoar: true"; otherwise
		// the replace changes nothing.
		server = new StandIn(StandIn.config("usardoar: true", "usardoar: false"));
		server.run("join Steve");
		// doarcash is expected to be absent from the command map, not merely refused, while /cash
		// keeps working.
		assertEquals("[Steve] Unknown command.\n", server.run("as Steve doarcash Alex 1"));
		assertEquals("[Steve] Cash: 0\n", server.run("as Steve cash"));
	}

	@Test
	void mvdwPlaceholderGivesTheBalance() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 7");
		server.run("join Steve");
		assertTrue(server.run("placeholder Steve").contains("[MVdWPlaceholderAPI] 7\n"));
	}

	@Test
	void featherBoardPlaceholderGivesTheBalanceOrDotsForOfflinePlayers() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 7");
		server.run("cash dar Alex 2");
		server.run("join Steve");
		assertTrue(server.run("placeholder Steve").contains("[FeatherBoard] 7\n"));
		assertTrue(server.run("placeholder Alex").contains("[FeatherBoard] ...\n"));
	}

	@Test
	void adminsWhoJoinAreToldOfANewerVersion() throws Exception {
		server = new StandIn(null);
		assertEquals("", server.run("join Admin cash.admin"));
		// latestVersion is static state shared across tests, so the finally block restores the
		// empty string that means no newer version was found.
		Updater.latestVersion = "1.1";
		try {
			assertEquals("[Admin2] [TCash] O plugin não está em sua última versão (1.1).\n", server.run("join Admin2 cash.admin"));
			// A player without cash.admin is not told about the newer version.
			assertEquals("", server.run("join Steve"));
		} finally {
			Updater.latestVersion = "";
		}
	}

	@Test
	void publicCallsChangeAndReadCash() throws Exception {
		server = new StandIn(null);
		server.run("join Steve");
		// This Player is a new object with the joined player's name, and the /cash output below
		// shows the balance is shared by name: 10 + 5 - 3 = 12.
		Player steve = new Player("Steve", true, List.of());
		Cash.setCash(steve, 10);
		Cash.addCash(steve, 5);
		Cash.removeCash(steve, 3);
		assertEquals(12, Cash.getCash(steve));
		assertEquals("[Steve] Cash: 12\n", server.run("as Steve cash"));
	}

	@Test
	void sqliteKeepsBalancesAfterDisableAndEnable() throws Exception {
		server = new StandIn(null);
		server.run("cash dar Steve 10");
		server.run("cash setar Alex 4");
		server.run("stop");
		// The second enable opens the same accounts.db and must find the balances the first one
		// wrote.
		server = new StandIn(null);
		server.run("join Steve");
		server.run("join Alex");
		assertEquals("[Steve] Cash: 10\n", server.run("as Steve cash"));
		assertEquals("[Alex] Cash: 4\n", server.run("as Alex cash"));
	}

	@Test
	void updaterSaysWhenTheSiteCannotBeReached() throws Exception {
		server = new StandIn(null);
		// Calling run() directly makes the update check finish before its output is read.
		new Updater("TCash", "1.0").run();
		assertEquals("[Console] [TRCUpdater] Procurando updates para TCash..\n"
				+ "[Console] [TRCUpdater] Nao e possivel contatar o site.\n", server.output());
		assertEquals("", Updater.latestVersion);
	}

	@Test
	void loggersPrefixThePluginAndTheModule() throws Exception {
		server = new StandIn(null);
		Cash.LOGGER.info("um");
		Backend.LOGGER.warning("dois");
		// The level name becomes the receiver, the plug-in logger adds "[TCash] ", and the backend
		// logger also adds "[Backend] ".
		assertEquals("[INFO] [TCash] um\n[WARNING] [TCash] [Backend] dois\n", server.output());
	}
}
