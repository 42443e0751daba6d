/*
 * Keeps the same cash table as the MySQL store, but in a local SQLite file under plugins/TCash
 * that is created with its folder when absent. One single-thread executor runs all reads and
 * writes in submission order. Reads block for their result, and writes are queued without waiting.
 * set and add read the balance first, which queues an insert row for an unknown player ahead of
 * the update. destroy waits for the queue and then closes the connection.
 */
package me.welmetec.cash;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public final class SqliteBackend extends Backend {

	private File file;
	private Connection connection;
	private ExecutorService executor;

	public SqliteBackend() {
		// A relative path, resolved against the server process's working directory.
		file = new File("plugins/TCash/accounts.db");
		if (!file.exists()) {
			// The result of mkdirs is not checked. If the folder still does not exist,
			// createNewFile throws IOException, which is logged below.
			file.getParentFile().mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "Unexpected error while creating file accounts.db: ", e);
			}
		}
		executor = Executors.newSingleThreadExecutor();

		// Connects and creates the table synchronously, before the executor has received any task.
		connect();
		execute("CREATE TABLE IF NOT EXISTS tcash ("
				+ "user VARCHAR(36),"
				+ "cash INTEGER, PRIMARY KEY(user)"
				+ ");");
	}

	@Override
	public final void setCash(String player, int amount) {
		getCash(player);
		// The read exists only to queue an insert for an unknown player, so this update has a row
		// to set.
		executeAsync("UPDATE tcash SET cash = ? WHERE user = ?", amount, player);
	}

	@Override
	public final void addCash(String player, int amount) {
		// The sum is computed in Java from the value just read. For example, a stored 7 plus -2
		// queues SET cash = 5.
		int currentCash = getCash(player);
		executeAsync("UPDATE tcash SET cash = ? WHERE user = ?", currentCash + amount, player);
	}

	@Override
	public final int getCash(String player) {
		int result = 0;
		// Waits for all earlier queued writes, then for this query. Throws IllegalStateException
		// if the read fails.
		CachedRowSet rs = fetchRowSet("SELECT cash FROM tcash WHERE user = ?", player);
		if (rs == null) {
			// Unknown players get a new row with zero cash
			executeAsync("INSERT INTO tcash VALUES (?, ?)", player, 0);
			return 0;
		}
		try {
			result = rs.getInt("cash");
		} catch (SQLException e) {
			// A failure to read the column is logged, and the method then returns 0.
			LOGGER.log(Level.WARNING, "Could not Submit cash amount of \"" + player + "\": ", e);
		}

		return result;
	}
	
	@Override
	public final void destroy() {
		// Shuts the executor down, so the instance accepts no queries afterwards.
		finishQueuedQueries(this.executor);
		if (this.isConnected())
			try {
				this.connection.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Could not close SQLite connection: ", e);
			}

		this.file = null;
		this.connection = null;
	}

	private void closeConnection() {
		if (isConnected())
			try {
				this.connection.close();
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Could not close SQLite connection: ", e);
			}
	}

	private boolean isConnected() {
		try {
			// Unlike the MySQL check there is no validity ping: a connection counts as open until
			// it is closed.
			return this.connection != null && !this.connection.isClosed();
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "SQLite error: ", e);
			return false;
		}
	}

	private Connection getConnection() {
		if (!isConnected()) {
			connect();
		}
		return connection;
	}

	private void connect() {
		if (!isConnected()) {
			try {
				// Loads the SQLite JDBC driver class. If the class is missing, the connection
				// field stays as it was.
				Class.forName("org.sqlite.JDBC");
				boolean first = this.connection == null;
				// The URL uses the file's path as built in the constructor.
				this.connection = DriverManager.getConnection("jdbc:sqlite:" + this.file);
				if (first) {
					LOGGER.info("Connected to SQLite!");
				} else {
					LOGGER.info("Reconnected on SQLite!");
				}
			} catch (SQLException e) {
				LOGGER.log(Level.WARNING, "Could not open SQLite connection: ", e);
			} catch (ClassNotFoundException e) {
				LOGGER.log(Level.SEVERE, "Could not find Driver of SQLite!");
			}
		}
	}

	private void execute(String query, Object... vars) {
		try (PreparedStatement ps = prepare(query, vars)) {
			// Every statement sent here is a CREATE, INSERT or UPDATE, none of which returns rows.
			ps.executeUpdate();
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Could not execute SQL: ", e);
		}

	}

	private void executeAsync(String query, Object... vars) {
		// Queues the statement behind all earlier tasks and returns without waiting.
		executor.execute(() -> execute(query, vars));
	}

	public final PreparedStatement prepare(final String query, final Object... vars) {
		try {
			PreparedStatement ps = getConnection().prepareStatement(query);
			for (int i = 0; i < vars.length; ++i) {
				// Binds vars in order to the 1-based placeholders.
				ps.setObject(i + 1, vars[i]);
			}
			return ps;
		} catch (final SQLException e) {
			LOGGER.log(Level.WARNING, "Could not Prepare Statement: ", e);
			return null;
		}
	}

	private CachedRowSet fetchRowSet(final String query, final Object... vars) {
		CachedRowSet rowSet = null;
		try {
			// Runs the query on the executor thread so it is ordered after every write already
			// queued.
			final Future<CachedRowSet> future = executor.submit(new Callable<CachedRowSet>() {
				private CachedRowSet fetch() throws SQLException {
					try (final PreparedStatement ps = SqliteBackend.this.prepare(query, vars);
							final ResultSet rs = ps.executeQuery()) {
						// Keeps the rows after the try block closes the statement and its result
						// set.
						final CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
						crs.populate(rs);

						// The returned set is already positioned on its first row
						if (!crs.next()) {
							// An empty result returns null, which getCash reads as an unknown
							// player.
							return null;
						}

						return crs;
					} catch (final Exception e) {
						LOGGER.log(Level.WARNING, "Could not Execute Query: ", e);
						throw e;
					}
				}

				@Override
				public final CachedRowSet call() throws Exception {
					return fetch();
				}
			});
			// Blocks until the task ends. Failures thrown inside fetch arrive here as
			// ExecutionException.
			rowSet = future.get();
		} catch (final Exception e) {
			LOGGER.log(Level.WARNING, "Could not Call FutureTask: ", e);
			// A failed read is no unknown player: callers get no zero to write over the balance
			throw new IllegalStateException("Could not read from the database", e);
		}
		return rowSet;
	}
}
