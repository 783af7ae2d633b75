/*
 * Checks the help text, joining and leaving with no arena and with one, and the refusals from
 * setup mode, a second join and a full game.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

/**
 * /tnt help, join and leave, with the refusals of Cmd and of Game.join.
 */
class CommandTest extends ServerTest {

	@Test
	void helpJoinAndLeave() {
		start();
		// A bare tnt with no subcommand gives the help text.
		String out = run("login Bob", "as Bob tnt");
		assertTrue(out.contains("[Bob] [TNT Tag] TnT Tag Help") && out.contains("/tnt join - Join a game")
				&& out.contains("/tnt leave - To exit a game"), out);
		assertTrue(run("as Bob tnt join").contains("[Bob] [TNT Tag] There are no open games to join."));
		assertTrue(run("as Bob tnt leave").contains("[Bob] [TNT Tag] You are not in a game."));
		// Without "as", the command comes from the console, which is refused.
		assertTrue(run("tnt join").contains("Only players can use this command!"));

		createArena("a1", 10, 10);
		// Bob flies when he joins, and again once he has left
		Bukkit.getServer().getPlayer("Bob").setAllowFlight(true);
		Bukkit.getServer().getPlayer("Bob").setFlying(true);
		assertTrue(run("as Bob tnt join").contains("[Bob] [TNT Tag] Bob has entered the game!"));
		assertTrue(run("look Bob").contains("Bob: world 10.0 64.0 10.0 | ADVENTURE"));
		assertTrue(run("as Bob tnt leave").contains("[Bob] [TNT Tag] You left the game"));
		String look = run("look Bob");
		assertTrue(look.contains("Bob: world 0.0 64.0 0.0 | SURVIVAL") && look.contains("flying true"), look);
	}

	@Test
	void joinRefusals() throws Exception {
		config("maxPlayers: 2");
		start();
		createArena("a1", 10, 10);
		createArena("a2", 20, 20);
		run("as Admin tnt setup a1");
		// Setup mode blocks joining until a bare setup ends it.
		assertTrue(run("as Admin tnt join").contains("[Admin] [TNT Tag] You cannot join while in setup mode!"));
		run("as Admin tnt setup", "login Bob", "as Bob tnt join", "place Admin 1 64 1 [TntTag]");
		assertTrue(run("as Bob tnt join").contains("[Bob] [TNT Tag] You are already in a game."));
		run("login Cat", "as Cat tnt join", "login Dan");
		// With maxPlayers 2, Bob and Cat fill the game.
		assertTrue(run("sign world 1 64 1").contains("2/2 | \u23fa Full \u23fa"));
		assertTrue(run("rclick Dan 1 64 1").contains("[Dan] [TNT Tag] The game is full."));
		// a2 is free, but no second game opens with the default config, as InstancesTest also
		// shows.
		assertTrue(run("as Dan tnt join").contains("[Dan] [TNT Tag] There are no open games to join."));
	}
}
