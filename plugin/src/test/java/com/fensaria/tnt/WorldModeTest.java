/*
 * Runs a game in world mode, where each arena is a world folder under plugins/TntTag/Worlds and
 * games are played in copies of those folders. A start removes leftover copy folders, and joining
 * creates the lobby copy. Players vote through a menu of maps, and the winner's copy is made. The
 * lobby copy goes once play moves to the map, and at the end everyone is sent back to world and
 * the map copy is deleted.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * World mode, with the lobby copy, the vote and the copies removed; and the fall limit of the lobby.
 */
class WorldModeTest extends ServerTest {

	/** Opens the player's vote menu and clicks the map of the arena. */
	String vote(String player, String arena) {
		// Slot 1 holds the vote item; using it opens the menu, and look prints the menu's slots.
		String menu = run("hold " + player + " 1", "use " + player, "look " + player);
		// Group 1 is the slot number in front of the map named after the arena.
		Matcher slot = Pattern.compile("(\\d+) FILLED_MAP \"" + arena + "\"").matcher(menu);
		assertTrue(slot.find(), menu);
		return run("click " + player + " " + slot.group(1));
	}

	@Test
	void aGameInCopiesOfTheVotedWorlds() throws Exception {
		config("arenaWorlds: true", "warmupTime: 6", "timePerRound: 2", "cooldownTime: 1", "lobbyFall: 50");
		for (String world : new String[] {"lobby", "forest", "cave", "hill2"})
			new File("plugins/TntTag/Worlds/" + world).mkdirs();
		start();
		createArena("lobby", 5, 5);
		createArena("forest", 20, 20);
		createArena("cave", 30, 30);
		createArena("hill2", 40, 40);
		run("stop");
		// Folders named like copies, the world's name with 1 appended, are left behind as if an
		// earlier run had not cleared them.
		new File("forest1").mkdir();
		new File("hill21").mkdir();
		String out = start();
		assertTrue(out.contains("Removed old world folder forest1 that was not properly cleared."), out);
		assertTrue(out.contains("Removed old world folder hill21 that was not properly cleared."), out);
		assertFalse(new File("forest1").exists() || new File("hill21").exists());

		run("login Bob", "login Cat", "as Bob tnt join", "as Cat tnt join");
		assertTrue(new File("lobby").isDirectory());
		// After the two downward moves, Bob ends up back at the lobby arena's place, 5 64 5.
		run("move Bob 5 40 5", "move Bob 5 39 5");
		assertTrue(run("look Bob").contains("Bob: lobby 5.0 64.0 5.0"));

		assertTrue(vote("Bob", "forest").contains("[Bob] [TNT Tag] Vote recieved.Your map now has 1 votes."));
		assertTrue(vote("Bob", "forest").contains("You have already voted for this map!"));
		assertTrue(vote("Cat", "forest").contains("Your map now has 2 votes."));
		assertTrue(vote("Bob", "cave").contains("Your map now has 1 votes."));
		String menu = run("look Bob");
		assertTrue(menu.contains("FILLED_MAP \"cave\" +tnttag:72") && menu.contains("LIME_STAINED_GLASS_PANE \"cave\"")
				&& menu.contains("BLACK_STAINED_GLASS_PANE \"forest\""), menu);

		// forest and cave have a vote each: one of them wins, never hill2
		out = run("wait 2");
		Matcher won = Pattern.compile("Map (forest|cave) has won!").matcher(out);
		assertTrue(won.find(), out);
		String map = won.group(1);
		assertTrue(new File(map).isDirectory());
		run("wait 6");
		assertTrue(run("look Cat").contains("Cat: " + map + " "));
		assertFalse(new File("lobby").exists());

		run("wait 8");
		assertTrue(run("look Cat").contains("Cat: world 0.0 64.0 0.0 | SURVIVAL"));
		assertFalse(new File(map).exists());
	}
}
