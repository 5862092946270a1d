/*
 * Checks the exact output of clicks with and without an ink sack for world seed 42. Each right
 * click on a block logs "right clicked", and each click with the sack in hand logs "holding ink
 * sack". Only a right click on a block with the sack gets a reply, which says whether the clicked
 * block's chunk is a slime chunk.
 */
package net.valnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class SlimeChunkDetectorTest {
	@TempDir
	File folder;

	/** Starts the plugin in the stand-in server as stubs/server does, plays the lines, returns all output. */
	String play(String... lines) throws Exception {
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
	void answersRightClickOnBlockWithInkSackFromSeedAndClickedChunk() throws Exception {
		// Chunks follow floorDiv by 16: 40 gives chunk 2, 5 gives 0, and -30,-10 gives -2,-1.
		// Alice stands in chunk 0,0 yet is told "Inside slime chunk" for chunk 2,0, so the clicked
		// block decides, not where she stands.
		String out = play("seed world 42", "join alice world 5 64 5",
				"click alice RIGHT_CLICK_BLOCK 40 63 5", // empty hand
				"hold alice INK_SACK",
				"click alice LEFT_CLICK_BLOCK 40 63 5",
				"click alice RIGHT_CLICK_AIR",
				"click alice RIGHT_CLICK_BLOCK 40 63 5", // chunk 2,0
				"click alice RIGHT_CLICK_BLOCK 5 63 5", // chunk 0,0
				"click alice RIGHT_CLICK_BLOCK -30 63 -10", // chunk -2,-1
				"stop");
		// An exact match, so any extra or reordered line fails the test.
		assertEquals("[INFO] [SlimeChunkDetector] 1.0 enabled.\n"
				+ "[INFO] Player :alice right clicked.\n"
				+ "[INFO] Player :alice holding ink sack.\n"
				+ "[INFO] Player :alice holding ink sack.\n"
				+ "[INFO] Player :alice right clicked.\n[INFO] Player :alice holding ink sack.\n"
				+ "[alice] Inside slime chunk\n"
				+ "[INFO] Player :alice right clicked.\n[INFO] Player :alice holding ink sack.\n"
				+ "[alice] Keep Trying to find a slime chunk!\n"
				+ "[INFO] Player :alice right clicked.\n[INFO] Player :alice holding ink sack.\n"
				+ "[alice] Inside slime chunk\n"
				+ "[INFO] SlimeChunkDetector 1.0 disabled.\n", out);
	}
}
