/*
 * Runs the cash commands on the MySQL backend and checks that balances survive repeated disable
 * and enable. It needs the database reachable with the credentials used in clean(). Each test
 * drops the tcash table first, so every balance starts from nothing.
 */
package me.welmetec.cash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs on the MySQL backend, through the stand-in server, against the server that .ci/run starts: MariaDB on
 * 127.0.0.1:3306, database tcash, user tcash with password tcash.
 */
class MySqlBackendTest {
	/**
	 * This keeps the top-level username key, whose absence makes the licence check refuse, and
	 * points the backend section at MySQL.
	 */
	static final String CONFIG = "username: ''\n"
			+ "password: ''\n"
			+ "backend:\n"
			+ "  type: mysql\n"
			+ "  host: 127.0.0.1\n"
			+ "  port: 3306\n"
			+ "  database: tcash\n"
			+ "  username: tcash\n"
			+ "  password: tcash\n"
			+ "usardoar: true\n";

	private StandIn server;

	@BeforeEach
	void clean() throws Exception {
		StandIn.clean();
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/tcash", "tcash", "tcash");
				Statement statement = connection.createStatement()) {
			// Dropping the table makes the plug-in create it again and start with no balances.
			statement.execute("DROP TABLE IF EXISTS tcash");
		}
	}

	@AfterEach
	void stop() throws Exception {
		if (server != null)
			server.run("stop");
	}

	@Test
	void balancesAreKeptInMySqlAcrossDisableAndEnable() throws Exception {
		server = new StandIn(CONFIG);
		assertTrue(server.started.contains("[INFO] [TCash] [Backend] Connected to MySQL!\n"));
		server.run("cash dar Steve 10");
		server.run("cash dar Alex 3");
		server.run("cash setar Novo 25");
		server.run("cash remover Steve 2");
		server.run("join Steve");
		server.run("as Steve cash doar Alex 3");
		for (int i = 0; i < 10; i++) {
			server.run("cash dar Jogador" + i + " 10");
			server.run("cash dar Jogador" + i + " 10");
			// Two grants of 10 to a new player must both land: 20.
			assertEquals(20, Backend.getBackend().getCash("Jogador" + i));
		}
		// This runs two restart rounds. Steve has 10 - 2 - 3 = 5, Alex has 3 + 3 = 6, and Novo has
		// 25; each stop is followed by a fresh StandIn reading the same table.
		for (int run = 0; run < 2; run++) {
			server.run("join Steve");
			server.run("join Alex");
			server.run("join Novo");
			assertEquals("[Steve] Cash: 5\n", server.run("as Steve cash"));
			assertEquals("[Alex] Cash: 6\n", server.run("as Alex cash"));
			assertEquals("[Novo] Cash: 25\n", server.run("as Novo cash"));
			server.run("stop");
			// stop() after the test disables the last server started here.
			server = new StandIn(CONFIG);
		}
	}
}
