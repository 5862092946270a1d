/*
 * Drives the plugin through StandInServer against a live MySQL database, slime_disable on
 * localhost, and checks the player messages, spawn outcomes, written config, rows and open
 * connections it leaves. play keeps one server per test, so later calls continue the same session.
 * said picks the output lines of interest, and sql reads the database directly. Each database test
 * first drops the table it expects, so no earlier run leaves rows behind.
 */
package net.valnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SlimeChunkDisablerTest {
	@TempDir
	File folder;
	/**
	 * Shared by every play call in a test, so the output keeps growing from enable onward.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	StandInServer server;

	/** Starts the plugin in the stand-in server as stubs/server does, plays the lines, returns all output. */
	String play(String... lines) throws Exception {
		// The first play creates and enables the server; later calls only play more lines and
		// return the whole output so far.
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

	/** The lines of the output that start with a match of the pattern, in order. */
	static List<String> said(String out, String pattern) {
		Pattern start = Pattern.compile(pattern);
		// lookingAt anchors at the start of a line but not at its end, so "\\[alice]" keeps every
		// message to alice, and "cancelled|spawned" keeps lines starting with either word.
		return Arrays.stream(out.split("\n")).filter(line -> start.matcher(line).lookingAt()).toList();
	}

	/** Runs one statement in slime_disable; the first column of its first row, or null. */
	static String sql(String query, Object... params) throws Exception {
		// Opens its own connection and closes it before returning, so it never adds to what
		// CONNECTIONS counts in a later call.
		try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost/slime_disable", "root", "");
				PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			// execute gives false for statements without rows, such as DROP or UPDATE, and these
			// return null.
			if (!statement.execute()) {
				return null;
			}
			ResultSet result = statement.getResultSet();
			// Counts come back as text, for example "1", which is why the assertions compare
			// strings.
			return result.next() ? result.getString(1) : null;
		}
	}

	/**
	 * Counts the sessions on slime_disable other than the one running this query, which leaves
	 * those the plugin holds.
	 */
	static final String CONNECTIONS = "SELECT COUNT(*) FROM information_schema.PROCESSLIST "
			+ "WHERE DB = 'slime_disable' AND ID <> CONNECTION_ID()";

	@Test
	void enableWritesDefaultsKeepsSetValueCreatesPrefixedTableAndDisableCloses() throws Exception {
		sql("DROP TABLE IF EXISTS sd_kept_chunks");
		File config = new File(folder, "plugins/SlimeChunkDisabler/config.yml");
		config.getParentFile().mkdirs();
		// Only the table name is preset. Enable must keep it and write every other default beside
		// it.
		Files.writeString(config.toPath(), "mysql_slime_disable_table: kept_chunks\n");
		// Called with no lines, play only enables the plugin.
		assertTrue(play().startsWith("[INFO] [SlimeChunkDisabler] 1.0 enabled.\n"));
		String written = Files.readString(config.toPath());
		assertTrue(written.contains("mysql_slime_disable_table: kept_chunks\n")
				&& written.contains("mysql_table_prefix: sd_\n") && written.contains("mysql_database: slime_disable\n"),
				written);
		// The table name is prefix plus configured name: "sd_" + "kept_chunks" = "sd_kept_chunks".
		assertEquals("1", sql("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_NAME = ?", "sd_kept_chunks"));
		// While enabled, the plugin holds exactly one connection.
		assertEquals("1", sql(CONNECTIONS));
		assertTrue(play("stop").endsWith("[INFO] SlimeChunkDisabler 1.0 disabled.\n"));
		// A closed connection can stay in the process list for a moment. This polls up to 40 times
		// at 50 ms, about 2 s, before the final check.
		for (int i = 0; i < 40 && !"0".equals(sql(CONNECTIONS)); i++) {
			Thread.sleep(50);
		}
		assertEquals("0", sql(CONNECTIONS));
	}

	@Test
	void connectsToTheConfiguredPort() throws Exception {
		sql("DROP TABLE IF EXISTS sd_slime_chunks");
		File config = new File(folder, "plugins/SlimeChunkDisabler/config.yml");
		config.getParentFile().mkdirs();
		// The value is quoted so YAML reads it as a string. The check below reads the default
		// port, so the table staying absent shows the plugin did not connect there.
		Files.writeString(config.toPath(), "mysql_port: '1'\n");
		play("stop");
		assertEquals("0", sql("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_NAME = ?", "sd_slime_chunks"));
	}

	@Test
	void disableStoresChunkBoundsOnceInfoTellsAndSlimeSpawnsInsideAreCancelled() throws Exception {
		sql("DROP TABLE IF EXISTS sd_slime_chunks");
		// Alice at -30,-10 is in chunk floorDiv(-30,16) = -2, floorDiv(-10,16) = -1, which spans x
		// -32..-17 and z -16..-1. Spawns at -32,-16 and at -16.5,-0.5 (block -17,-1) fall inside.
		// Spawns at -16,-5 (chunk -1) and -20,0 (chunk 0) fall outside. The zombie is inside but
		// is not a slime. After the move to 5,5 (chunk 0,0), disableSlime is refused and followed
		// by the usage line, while info gives the refusal alone.
		String out = play("seed world 42", "join alice world -30 64 -10", "perm alice scd.canuse",
				"cmd alice scd info", "cmd alice scd disableSlime", "cmd alice scd disableSlime", "cmd alice scd info",
				"spawn SLIME world -32 64 -16", "spawn SLIME world -16.5 64 -0.5", "spawn SLIME world -16 64 -5",
				"spawn SLIME world -20 64 0", "spawn ZOMBIE world -20 64 -5",
				"move alice 5 64 5", "cmd alice scd disableSlime", "cmd alice scd info", "stop");
		assertEquals(List.of("[alice] Slime spawning in this chunk is currently enabled!",
				"[alice] Slime spawning has been disabled for this slime chunk!",
				"[alice] Slime chunk already disabled.",
				"[alice] Slime spawning in this chunk is currently disabled!",
				"[alice] Not a valid slime chunk", "[alice] /scd <disableSlime|enableSlime|info>",
				"[alice] Not a valid slime chunk"), said(out, "\\[alice]"));
		// The slimes are matched in spawn order: the two inside are cancelled and the two outside
		// spawn.
		assertEquals(List.of("cancelled SLIME", "cancelled SLIME", "spawned SLIME", "spawned SLIME", "spawned ZOMBIE"),
				said(out, "cancelled|spawned"));
		// Exactly one row, so the second disableSlime stored nothing. The bounds are the block
		// range of chunk -2,-1.
		assertEquals("alice -32 -17 -16 -1", sql("SELECT GROUP_CONCAT(CONCAT_WS(' ', player, ROUND(lowX), ROUND(highX), "
				+ "ROUND(lowZ), ROUND(highZ))) FROM sd_slime_chunks"));
	}

	@Test
	void enableSlimeOnlyByTheAdderOrAnOp() throws Exception {
		sql("DROP TABLE IF EXISTS sd_slime_chunks");
		// Everyone stands at 40,5, in chunk 2,0. enableSlime before any disable is refused, and
		// bob cannot undo alice's disable. carol holds no scd.canuse node, and
		// Player.hasPermission grants ops none, so her success shows that being an op alone lets
		// her re-enable.
		String out = play("seed world 42", "join alice world 40 64 5", "join bob world 40 64 5",
				"join carol world 40 64 5", "perm alice scd.canuse", "perm bob scd.canuse", "op carol",
				"cmd alice scd enableSlime", "cmd alice scd disableSlime", "cmd bob scd enableSlime",
				"cmd alice scd enableSlime", "cmd alice scd disableSlime", "cmd carol scd enableSlime", "stop");
		assertEquals(List.of("[alice] Slime chunk is not disabled!",
				"[alice] Slime spawning has been disabled for this slime chunk!",
				"[alice] Slime spawning has been re-enabled for this slime chunk!",
				"[alice] Slime spawning has been disabled for this slime chunk!"), said(out, "\\[alice]"));
		assertEquals(List.of(
				"[bob] You cannot re-enable spawning on this chunk as you are not the person who disabled it!"),
				said(out, "\\[bob]"));
		assertEquals(List.of("[carol] Slime spawning has been re-enabled for this slime chunk!"), said(out, "\\[carol]"));
		// carol's re-enable removed the last row.
		assertEquals("0", sql("SELECT COUNT(*) FROM sd_slime_chunks"));
	}

	@Test
	void refusesConsoleMissingOptionMissingPermissionAndUnknownOption() throws Exception {
		// The console gets only the usage line. A missing option gives usage, a missing permission
		// gives its message and then usage, and an unknown option gives the list of valid options
		// and then usage.
		String out = play("join alice world 40 64 5", "join dave world 40 64 5", "perm alice scd.canuse",
				"cmd console scd info", "cmd alice scd", "cmd dave scd info", "cmd alice scd foo", "stop");
		String usage = " /scd <disableSlime|enableSlime|info>";
		assertEquals(List.of("[console]" + usage), said(out, "\\[console]"));
		assertEquals(List.of("[alice]" + usage,
				"[alice] Invalid /scd option. Valid options: disableSlime, enableSlime, info", "[alice]" + usage),
				said(out, "\\[alice]"));
		assertEquals(List.of("[dave] You do not have permission to use this plugin!", "[dave]" + usage),
				said(out, "\\[dave]"));
	}
}
