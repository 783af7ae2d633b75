/*
 * Checks that a player's state is restored on the next login after the server dies while they are
 * in a game.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A player in a game when the server died gets their state back on the next login.
 */
class CrashTest extends ServerTest {

	@Test
	void stateComesBackAfterACrash() throws Exception {
		start();
		createArena("a1", 10, 10);
		// Before joining, Bob stands at 7 64 7, holds 5 stone and is made hungry. The crash ends
		// the server without a normal stop.
		run("login Bob", "tp Bob world 7 64 7", "give Bob STONE 5", "hunger Bob", "as Bob tnt join", "crash");

		start();
		String out = run("login Bob");
		assertTrue(out.contains("Restoring data for Bob after previous crash while in game."), out);
		String look = run("look Bob");
		assertTrue(look.contains("Bob: world 7.0 64.0 7.0 | SURVIVAL | health 20.0 | food 19 | level 0 | exp 0.0 | flying false"
				+ " | collidable true | pickup true"), look);
		assertTrue(look.contains("inventory: 0 STONE x5"), look);
		// Once restored, the saved inventory no longer remains in player.yml.
		assertFalse(read("plugins/TntTag/Data/player.yml").contains("STONE"));
	}
}
