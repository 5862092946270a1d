/*
 * Runs the plugin against a live MySQL database, world_time_tracker on localhost, and checks the
 * rows it writes per player and world. Seconds spent in a world are added to that row when the
 * player leaves the world, on reload, on quit and at stop. play keeps one server per test so calls
 * continue one session, sql reads the table directly, and the table is dropped before each test.
 */
package net.valnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class WorldTimeTrackerTest {
	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	/** Starts the plugin in the stand-in server as stubs/server does, plays the lines, returns all output. */
	String play(String... lines) throws Exception {
		if (server == null) {
			server = new StandInServer(folder, List.of(new File("target/classes").toURI().toURL()),
					new PrintStream(out, true, StandardCharsets.UTF_8));
			server.enable();
		}
		for (String line : lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs one statement in world_time_tracker; the first column of its first row, or null. */
	static String sql(String query, Object... params) throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/world_time_tracker", "root", "");
				PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			if (!statement.execute()) {
				return null;
			}
			ResultSet result = statement.getResultSet();
			return result.next() ? result.getString(1) : null;
		}
	}

	/**
	 * Puts all rows on one line as sorted "player world" pairs joined by commas, so the whole set
	 * compares as a single string.
	 */
	static final String ROWS = "SELECT GROUP_CONCAT(CONCAT_WS(' ', player_name, world_name) "
			+ "ORDER BY player_name, world_name) FROM world_time";

	static int seconds(String world) throws Exception {
		// With no row, sql gives null and parseInt throws, so a missing row fails the test instead
		// of reading as 0.
		return Integer.parseInt(sql("SELECT total_time FROM world_time WHERE world_name = ?", world));
	}

	@BeforeEach
	void dropTable() throws Exception {
		sql("DROP TABLE IF EXISTS world_time");
	}

	@Test
	void worldChangeAddsTheSecondsInTheWorldLeftToItsRow() throws Exception {
		play("join alice world 0 64 0");
		assertTrue(Files.readString(new File(folder, "plugins/WorldTimeTracker/config.yml").toPath())
				.contains("mysql_table: world_time\n"));
		// Waits past one second so leaving the world has at least one whole second to record.
		Thread.sleep(1100);
		play("world alice world_nether", "world alice world");
		// The range 1..3 leaves room for timing delays around the sleep.
		assertTrue(seconds("world") >= 1 && seconds("world") <= 3, "" + seconds("world"));
		String connections = "SELECT COUNT(*) FROM information_schema.PROCESSLIST "
				+ "WHERE DB = 'world_time_tracker' AND ID <> CONNECTION_ID()";
		// After a world change the plugin must have closed its connection. The loop polls for up
		// to about 2 s.
		for (int i = 0; i < 40 && !"0".equals(sql(connections)); i++) {
			Thread.sleep(50);
		}
		assertEquals("0", sql(connections));
		// Sets the stored total to 100, so the next leave must add to it (giving 100 or 101)
		// rather than write only the few seconds just spent.
		sql("UPDATE world_time SET total_time = ? WHERE world_name = ?", 100, "world");
		play("world alice world_nether", "stop");
		// The world_nether row comes from the earlier return from the nether to world.
		assertEquals("alice world,alice world_nether", sql(ROWS));
		assertTrue(seconds("world") >= 100 && seconds("world") <= 101, "" + seconds("world"));
	}

	@Test
	void unreachableDatabaseFailsNoEnableSaveOrStop() throws Exception {
		File config = new File(folder, "plugins/WorldTimeTracker/config.yml");
		config.getParentFile().mkdirs();
		// Points the plugin at port 1. Enable, the world change and stop must then log no SEVERE
		// line.
		Files.writeString(config.toPath(), "mysql_port: '1'\n");
		String out = play("join alice world 0 64 0", "world alice world_nether", "stop");
		assertFalse(out.contains("[SEVERE]"), out);
	}

	@Test
	void reloadSavesAndTracksOnlinePlayersAndQuitSavesOnce() throws Exception {
		// reload alone writes a row for each online player.
		play("join alice world 0 64 0", "join bob world 0 64 0", "reload");
		assertEquals("alice world,bob world", sql(ROWS));
		// Rows are cleared so the next check sees only what the following lines write.
		sql("DELETE FROM world_time");
		// alice's world change and bob's quit each write one row.
		play("world alice world_nether", "quit bob");
		assertEquals("alice world,bob world", sql(ROWS));
		sql("DELETE FROM world_time");
		play("stop");
		// Stop saves only alice, now in world_nether. bob, having quit, writes no second row.
		assertEquals("alice world_nether", sql(ROWS));
	}
}
