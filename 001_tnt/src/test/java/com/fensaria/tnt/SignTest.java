package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Job 7: join signs follow the games, join them and are kept across restarts.
 */
class SignTest extends ServerTest {

	static final String HEAD = "[TNT-TAG]  | ";

	String sign() {
		return run("sign world 3 64 3").replace("\n", "");
	}

	@Test
	void joinSignsFollowTheGames() throws Exception {
		config("warmupTime: 2", "timePerRound: 2", "cooldownTime: 1");
		start();
		run("login Bob", "place Bob 3 64 3 [TntTag]");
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
		run("wait 3");
		assertEquals(HEAD + "Waiting for | open lobby | ", sign());
		// the next game opens on the same arena when this one ends
		run("wait 6");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());

		assertTrue(restart().contains("Found 1 join sign(s)!"));
		run("wait 2");
		assertEquals(HEAD + "a1 | 0/20 | \u23fa Ready \u23fa", sign());
		run("login Bob");
		assertTrue(run("break Bob 3 64 3").contains("cancelled"));
		run("login Admin", "op Admin");
		assertTrue(run("break Admin 3 64 3").contains("Successfully removed join sign!"));
		assertTrue(restart().contains("Done"));
		assertTrue(read("plugins/TntTag/Data/sign.yml").contains("signs: []"));
	}
}
