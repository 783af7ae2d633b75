/*
 * Uses the sign and the command to fill games on two arenas and checks that no more games open
 * than the instances setting allows.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Several games at once, each on its own arena, no more than the instances allowed.
 */
class InstancesTest extends ServerTest {

	/** Where a player stands: "world X Y Z". */
	String where(String player) {
		String look = run("look " + player);
		// Takes the text between ": " and " |". For example, "A: world 10.0 64.0 10.0 | ADVENTURE"
		// gives "world 10.0 64.0 10.0".
		return look.substring(look.indexOf(':') + 2, look.indexOf(" |"));
	}

	@Test
	void twoGamesOnTwoArenas() throws Exception {
		config("instances: 2", "warmupTime: 1", "maxPlayers: 2");
		start();
		createArena("a1", 10, 10);
		createArena("a2", 20, 20);
		run("place Admin 3 64 3 [TntTag]", "login A", "login B", "login C", "login D", "login E");
		// A and B join through the sign and C and D by command. Each pair must share an arena, and
		// the two pairs must be on different arenas.
		run("rclick A 3 64 3", "rclick B 3 64 3", "as C tnt join", "as D tnt join");
		assertNotEquals(where("A"), where("C"));
		assertEquals(where("A"), where("B"));
		assertEquals(where("C"), where("D"));
		// Both games are full at maxPlayers 2 and no third instance is allowed, so E is refused.
		assertTrue(run("as E tnt join").contains("There are no open games to join."));

		String out = run("wait 3");
		// Each two-player game draws one tagger, so two in all.
		assertEquals(2, GameTest.count(out, "YOU'RE IT!"), out);
	}

	@Test
	void noMoreGamesThanInstances() throws Exception {
		config("maxPlayers: 2");
		start();
		createArena("a1", 10, 10);
		createArena("a2", 20, 20);
		run("place Admin 3 64 3 [TntTag]", "login A", "login B", "login C", "rclick A 3 64 3", "rclick B 3 64 3");
		// The default config allows only one game, so C is refused although a2 is free.
		assertTrue(run("as C tnt join").contains("There are no open games to join."));
	}
}
