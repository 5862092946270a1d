/*
 * Checks, through StandInServer output, that a chat message with §k codes is logged once as sent
 * and then reaches chat with every §k removed. A message whose only k is a plain letter passes
 * unchanged and is not logged.
 */
package net.valnetia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class ChatKKillerTest {
	@TempDir
	File folder;

	/** Starts the plugin in the stand-in server as stubs/server does, plays the lines, returns all output. */
	String play(String... lines) throws Exception {
		// Each call builds its own server and buffer, so the returned text holds only the lines
		// played in this call.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StandInServer server = new StandInServer(folder, List.of(new File("target/classes").toURI().toURL()),
				new PrintStream(out, true, StandardCharsets.UTF_8));
		server.enable();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void removesEveryObfuscationCodeFromChatAndLeavesOtherMessages() throws Exception {
		String out = play("join alice world 0 64 0", "chat alice §kHello §kworld§k", "chat alice §aplain k", "stop");
		// The enable message must be the very first line of output.
		assertTrue(out.startsWith("[INFO] [ChatKKiller] 1.0 enabled.\n"), out);
		// The order matters: the raw message is logged before the stripped chat line, and the
		// disable line follows the last chat line.
		assertTrue(out.contains("[INFO] Player Message: §kHello §kworld§k\n[INFO] Player Message: Hello world\n"
				+ "<alice> Hello world\n<alice> §aplain k\n[INFO] ChatKKiller 1.0 disabled.\n"), out);
		// A § code other than §k, plus a plain k, is not enough to get a message logged.
		assertFalse(out.contains("Player Message: §aplain"), out);
	}
}
