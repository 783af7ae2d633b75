/*
 * Runs the admin commands against a live server and checks their refusals, what survives a
 * restart, the in-use lock while someone plays, and how quitting ends setup mode. A second test
 * checks that in world mode the lobby folder is not counted as an arena world.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Arena administration by ops, kept in the data files, in arena mode and world mode.
 */
class ArenaAdminTest extends ServerTest {

	@Test
	void opsSetUpArenas() throws Exception {
		start();
		run("login Bob");
		// Bob is not an op, so he is refused before any argument is read.
		assertTrue(run("as Bob tnt create a1").contains("[Bob] [TNT Tag] You do not have permission to do this!"));
		createArena("a1", 10, 10);
		assertTrue(run("as Admin tnt create").contains("Usage: /tnt create <name>"));
		assertTrue(run("as Admin tnt create a1").contains("The arena a1 exists already!"));
		assertTrue(run("as Admin tnt setup a9").contains("There is no arena named a9!"));
		assertTrue(run("as Admin tnt spawn").contains("You are not in setup mode!"));

		// The spawn is set at 30 70 30 and the spectator spawn at 40 80 40. The look check after
		// the restart proves that joining uses the first one.
		run("as Admin tnt setup a1", "tp Admin world 30 70 30", "as Admin tnt spawn", "tp Admin world 40 80 40",
				"as Admin tnt spectate");
		assertTrue(run("as Admin tnt name Big Room").contains("Successfully set the name of a1!"));
		run("as Admin tnt setup");
		restart();
		// The display name is stored under the key dname.
		assertTrue(read("plugins/TntTag/Data/arena.yml").contains("dname: Big Room"));
		run("login Bob", "as Bob tnt join");
		assertTrue(run("look Bob").contains("Bob: world 30.0 70.0 30.0"));

		run("login Admin", "op Admin");
		// Bob's running game puts a1 in use, so delete and setup are both refused.
		assertTrue(run("as Admin tnt delete a1").contains("[Admin] [TNT Tag] a1 is in use right now!"));
		assertTrue(run("as Admin tnt setup a1").contains("a1 is in use right now!"));
		run("as Bob tnt leave");
		// an admin who leaves the server leaves setup mode
		createArena("a2", 50, 50);
		// Logging out between setup and spawn has to clear setup mode.
		run("as Admin tnt setup a2", "logout Admin", "login Admin");
		assertTrue(run("as Admin tnt spawn").contains("You are not in setup mode!"));
		assertTrue(run("as Admin tnt delete a2").contains("Successfully deleted arena a2!"));
		restart();
		assertFalse(read("plugins/TntTag/Data/arena.yml").contains("a2"));
	}

	@Test
	void worldModeKeepsTheLobby() throws Exception {
		config("arenaWorlds: true");
		// The world folders have to exist before start.
		new File("plugins/TntTag/Worlds/lobby").mkdirs();
		new File("plugins/TntTag/Worlds/forest").mkdirs();
		start();
		createArena("lobby", 5, 5);
		createArena("forest", 20, 20);
		String out = restart();
		assertTrue(out.contains("Lobby world is ready!"), out);
		// Two arenas were created, but only forest is counted, since lobby is kept as the lobby.
		assertTrue(out.contains("Found 1 arena worlds ready to be played!"), out);

		run("login Admin", "op Admin", "as Admin tnt delete forest");
		String worlds = read("plugins/TntTag/Worlds/arenaworlds.yml");
		assertTrue(worlds.contains("name: lobby") && !worlds.contains("forest"), worlds);
	}
}
