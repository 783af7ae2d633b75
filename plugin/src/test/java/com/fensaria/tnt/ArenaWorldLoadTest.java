/*
 * Creates arena a1 in a second world and checks that unloading that world disables the arena, its
 * sign and joining. Loading the world again brings all three back.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * In arena mode, arenas follow their world being loaded and unloaded.
 */
class ArenaWorldLoadTest extends ServerTest {

	@Test
	void arenasFollowTheirWorld() {
		start();
		run("login Admin", "op Admin", "world load arenas", "tp Admin arenas 5 64 5", "as Admin tnt create a1",
				"tp Admin world 1 64 1", "place Admin 3 64 3 [TntTag]");
		// The sign shows the arena name and its player count.
		assertTrue(run("sign world 3 64 3").contains("a1 | 0/20"));

		// The wait gives the unload time to take effect.
		String out = run("world unload arenas", "wait 1");
		assertTrue(out.contains("Unloaded and disabled 1 arenas from world unloading!"), out);
		assertTrue(run("sign world 3 64 3").contains("Not setup"));
		assertTrue(run("as Admin tnt join").contains("There are no open games to join."));

		out = run("world load arenas");
		assertTrue(out.contains("Loaded and enabled 1 arenas from this world!") && !out.contains("SEVERE"), out);
		assertTrue(run("sign world 3 64 3").contains("a1 | 0/20"));
		run("rclick Admin 3 64 3");
		// Right-clicking the sign puts Admin at a1's spawn in adventure mode.
		assertTrue(run("look Admin").contains("Admin: arenas 5.0 64.0 5.0 | ADVENTURE"));
	}
}
