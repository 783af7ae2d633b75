/*
 * Starts the server at several versions and checks which item library the plugin loads for each:
 * the one for 1.13 and above, the one for 1.11 and 1.12, or none for 1.8, where the plugin
 * disables itself. On a full start and stop, it checks the files created and that a player's
 * stored inventory is written to player.yml on joining and cleared on stop. It also checks that
 * the arena is saved.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Start and stop, with the version handler picked from the server's version.
 */
class StartStopTest extends ServerTest {

	@Test
	void startCreatesFilesAndStopRestoresPlayersAndSaves() throws Exception {
		String out = start();
		assertTrue(out.contains("Loading libraries for 1.13Rx and above!"), out);
		assertTrue(out.contains("Plugin set to arena mode!"), out);
		assertFalse(out.contains("ERROR"), out);
		assertTrue(new File("plugins/TntTag/config.yml").exists());
		assertTrue(new File("plugins/TntTag/locale.yml").exists());

		createArena("a1", 10, 10);
		run("login Bob", "give Bob STONE 5", "as Bob tnt join");
		assertTrue(read("plugins/TntTag/Data/player.yml").contains("STONE"));

		out = run("stop");
		assertTrue(out.contains("[Bob] [TNT Tag] You left the game"), out);
		assertFalse(read("plugins/TntTag/Data/player.yml").contains("STONE"));
		assertTrue(read("plugins/TntTag/Data/arena.yml").contains("name: a1"));
	}

	@Test
	void olderServerGetsItsOwnItemsAndUnsupportedOneIsRefused() throws Exception {
		config("warmupTime: 1");
		String out = start("v1_12_R2");
		assertTrue(out.contains("Loading libraries for 1.11Rx and 1.12Rx!"), out);
		createArena("a1", 10, 10);
		run("as Admin tnt join");
		// On 1.12 the Off dye is INK_SACK with damage 8 instead of GRAY_DYE.
		assertTrue(run("look Admin").contains("0 INK_SACK:8 \"Hardcore Mode = Off\""));
		// the tagger's speed replaces the runners' speed, at the draw and at a tag by hit
		run("login Bob", "as Bob tnt join");
		// Whoever got YOU'RE IT! during the 3-second wait is the tagger; the other player is the
		// runner the tagger hits next.
		String it = run("wait 3").contains("[Bob] [TNT Tag] YOU'RE IT!") ? "Bob" : "Admin", other = it.equals("Bob") ? "Admin" : "Bob";
		assertTrue(run("look " + it).contains("effects: SPEED 3"));
		run("hit " + it + " " + other);
		assertTrue(run("look " + other).contains("effects: SPEED 3"));
		assertTrue(run("look " + it).contains("effects: SPEED 2"));
		run("stop");

		out = start("v1_20_R1");
		assertTrue(out.contains("Loading libraries for 1.13Rx and above!"), out);
		run("stop");

		out = start("v1_8_R3");
		assertTrue(out.contains("Could not find support for this Spigot version."), out);
		assertTrue(out.contains("Disabling TntTag"), out);
	}
}
