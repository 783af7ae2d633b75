/*
 * Plays whole games with short timers. The tests check the single tagger of two players, how hits
 * pass the TNT, the explosion and the win, spectators and tagger counts.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * A whole game, and the rules of drawing taggers and passing the TNT.
 */
class GameTest extends ServerTest {

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so a match at the end still counts:
		// count("aXbX", "X") splits into a, b and an empty piece, giving 3 - 1 = 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void aGameIsPlayedToTheEnd() throws Exception {
		config("warmupTime: 3", "timePerRound: 5", "cooldownTime: 2");
		start();
		createArena("a1", 10, 10);
		run("login Bob", "login Cat", "as Bob tnt join");
		assertTrue(run("wait 1").contains("[Bob actionbar] Waiting for 1 more players to start!"));
		run("as Cat tnt join");
		// Four seconds is past the 3 s warmup.
		String out = run("wait 4");
		// With two players, exactly one is drawn as tagger.
		assertEquals(1, count(out, "YOU'RE IT!"), out);
		String it = out.contains("[Bob] [TNT Tag] YOU'RE IT!") ? "Bob" : "Cat", other = it.equals("Bob") ? "Cat" : "Bob";
		assertTrue(run("look " + it).contains("armour: head TNT"));

		// a hit passes the TNT: the new tagger is blinded and knocked back
		out = run("hit " + it + " " + other);
		assertTrue(out.contains("[" + other + "] [TNT Tag] YOU'RE IT!"), out);
		String look = run("look " + other);
		assertTrue(look.contains("BLINDNESS 0 (30 ticks)") && look.contains("velocity 0.0 0.5"), look);
		assertFalse(run("look " + it).contains("TNT"));
		// a hit back by the one who is not IT passes nothing
		out = run("hit " + it + " " + other);
		assertFalse(out.contains("YOU'RE IT!"), out);

		// Six seconds is past the 5 s round. other still holds the TNT, explodes at the spawn and
		// is eliminated, so it wins.
		out = run("wait 6");
		assertTrue(out.contains("[world] explosion at 10 64 10"), out);
		assertTrue(out.contains("[" + other + "] [TNT Tag] You have been eliminated"), out);
		assertTrue(out.contains("[" + it + " title] You won!"), out);
		assertTrue(run("look " + other).contains("INVISIBILITY"));

		// The 2 s cooldown ends and both players leave the game.
		out = run("wait 3");
		assertTrue(out.contains("[Bob] [TNT Tag] You left the game") && out.contains("[Cat] [TNT Tag] You left the game"), out);
		assertTrue(run("look Bob").contains("Bob: world 0.0 64.0 0.0 | SURVIVAL"));
		assertTrue(run("look Cat").contains("effects: -"));
	}

	@Test
	void theEliminatedBecomeSpectatorsThatTheTntCanNotReach() throws Exception {
		FileUtils.writeStringToFile(new File("server.properties"), "allow-flight=true", StandardCharsets.UTF_8);
		config("warmupTime: 1", "timePerRound: 3");
		start();
		createArena("a1", 10, 10);
		// Three players join, and 3 seconds covers the 1 s warmup.
		run("login A", "login B", "login C", "as A tnt join", "as B tnt join", "as C tnt join", "wait 3");
		// Five seconds covers the 3 s round, so one player is eliminated and someone is IT.
		String out = run("wait 5");
		Matcher spectator = Pattern.compile("\\[(\\w)\\] \\[TNT Tag\\] You have been eliminated").matcher(out),
				it = Pattern.compile("\\[(\\w)\\] \\[TNT Tag\\] YOU'RE IT!").matcher(out);
		assertTrue(spectator.find() && it.find(), out);
		String look = run("look " + spectator.group(1));
		assertTrue(look.contains("collidable false") && look.contains("INVISIBILITY"), look);

		// A tagger hitting a spectator passes nothing and keeps the TNT helmet.
		out = run("hit " + it.group(1) + " " + spectator.group(1));
		assertFalse(out.contains("YOU'RE IT!"), out);
		assertTrue(run("look " + it.group(1)).contains("armour: head TNT"));
	}

	@Test
	void halfOfThoseAliveAreDrawnUpToMaxTaggers() throws Exception {
		config("warmupTime: 1", "maxTaggers: 3");
		start();
		createArena("a1", 10, 10);
		for (String name : new String[] {"A", "B", "C", "D", "E"})
			run("login " + name, "as " + name + " tnt join");
		// Five alive gives two taggers, below maxTaggers 3, as half rounded down.
		assertEquals(2, count(run("wait 3"), "YOU'RE IT!"));
		// The arena is kept, so after the restart it is not created again.
		run("stop");

		config("warmupTime: 1", "maxTaggers: 1");
		start();
		for (String name : new String[] {"A", "B", "C", "D", "E"})
			run("login " + name, "as " + name + " tnt join");
		// maxTaggers 1 caps the same five players to one tagger.
		assertEquals(1, count(run("wait 3"), "YOU'RE IT!"));
	}
}
