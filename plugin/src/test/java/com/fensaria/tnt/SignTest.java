/*
 * Follows one join sign at 3 64 3 through an arena's life: its text before and during setup, the
 * player count as players join by command or by right-click, the waiting text once the game
 * starts, and the next lobby on the same arena. It then checks that the sign survives a restart
 * and that only an op can break it off. With two instances of two players each, it checks that
 * signs move on to another game.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Join signs follow the games, join them and are kept across restarts.
 */
class SignTest extends ServerTest {

	/**
	 * The sign's first line as the sign console line prints it, followed by its " | " separator.
	 */
	static final String HEAD = "[TNT-TAG]  | ";

	String sign() {
		return run("sign world 3 64 3").replace("\n", "");
	}

	@Test
	void joinSignsFollowTheGames() throws Exception {
		config("warmupTime: 2", "timePerRound: 2", "cooldownTime: 1");
		start();
		run("login Bob", "place Bob 3 64 3 [TntTag]");
		// With no arena yet, the typed sign stays as it was: four lines, the last three empty.
		assertEquals("[TntTag] |  |  | ", sign());
		createArena("a1", 10, 10);
		run("as Admin tnt setup a1");
		assertTrue(run("place Admin 3 64 3 [TntTag]").contains("Successfully added new join sign!"));
		assertEquals(HEAD + "\u2b1b Not setup \u2b1b |  | ", sign());
		run("as Admin tnt setup");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());

		run("as Bob tnt join");
		assertEquals(HEAD + "a1 | 1/20 | \u23fa Ready \u23fa", sign());
		run("as Bob tnt leave");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());
		run("rclick Bob 3 64 3", "login Cat", "rclick Cat 3 64 3");
		assertEquals(HEAD + "a1 | 2/20 | \u23fa Ready \u23fa", sign());
		// Three seconds pass the 2-second warmup, so the game leaves the lobby.
		run("wait 3");
		assertEquals(HEAD + "Waiting for | open lobby | ", sign());
		// the next game opens on the same arena when this one ends
		run("wait 6");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());

		assertTrue(restart().contains("Found 1 join sign(s)!"));
		run("wait 2");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());
		run("login Bob");
		// Bob is not an op, so breaking the join sign is cancelled.
		assertTrue(run("break Bob 3 64 3").contains("cancelled"));
		run("login Admin", "op Admin");
		assertTrue(run("break Admin 3 64 3").contains("Successfully removed join sign!"));
		assertTrue(restart().contains("Done"));
		assertTrue(read("plugins/TntTag/Data/sign.yml").contains("signs: []"));

		// a new arena shows at once; a sign lets go of its game when that game ends
		run("stop");
		config("instances: 2", "minPlayers: 2", "maxPlayers: 2", "warmupTime: 2");
		start();
		run("login Admin", "op Admin", "as Admin tnt delete a1", "place Admin 3 64 3 [TntTag]");
		createArena("a1", 10, 10);
		assertEquals(HEAD + "a1 | 0/2 | \u23fa Ready \u23fa", sign());
		createArena("a2", 20, 20);
		run("login Bob", "login Cat", "rclick Bob 3 64 3", "rclick Cat 3 64 3", "place Admin 5 64 5 [TntTag]");
		run("as Bob tnt leave", "as Cat tnt leave", "wait 2");
		assertTrue((sign() + run("sign world 5 64 5")).contains("Waiting for"));
		run("rclick Bob 5 64 5", "rclick Bob 3 64 3", "rclick Cat 5 64 5", "rclick Cat 3 64 3");
		assertTrue(run("wait 3").contains("YOU'RE IT!"));
		assertEquals(2, GameTest.count(run("stop"), "You left the game"));
	}
}
