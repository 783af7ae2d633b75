/*
 * Writes arena.yml by hand before start. One test checks that old package names are rewritten to
 * the arena package. The other checks that an arena without a spectator spawn, or in an unloaded
 * world, is not played.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * Old class paths in data files are rewritten on load, and the arena statuses that arena data can give.
 */
class ArenaDataTest extends ServerTest {

	/**
	 * A serialized spot at 10 64 10; %s is the package written in front of ArenaLocation.
	 */
	static final String SPOT = "{==: com.fensaria.tnt.%s.ArenaLocation, x: 10.0, y: 64.0, z: 10.0, yaw: 0.0, pitch: 0.0}";

	/**
	 * Each arena becomes one list entry, with every SPOT replaced by the spot. For example,
	 * arenas("game", "util", "name: a1, spawn: SPOT") writes a com.fensaria.tnt.game.Arena whose
	 * spawn is a com.fensaria.tnt.util.ArenaLocation.
	 */
	static void arenas(String arenaPackage, String locationPackage, String... arenas) throws Exception {
		StringBuilder yaml = new StringBuilder("arenas:\n");
		String spot = String.format(SPOT, locationPackage);
		for (String arena : arenas)
			yaml.append("- {==: com.fensaria.tnt.").append(arenaPackage).append(".Arena, ").append(arena.replace("SPOT", spot)).append("}\n");
		FileUtils.writeStringToFile(new File("plugins/TntTag/Data/arena.yml"), yaml.toString(), StandardCharsets.UTF_8);
	}

	@Test
	void oldClassPathsAreRewrittenOnLoad() throws Exception {
		arenas("game", "util", "name: a1, world: world, spawn: SPOT, spec: SPOT");
		String out = start();
		assertTrue(out.contains("Updating arena.yml"), out);
		assertTrue(out.contains("Found 1 arenas ready to be played!"), out);
		String data = read("plugins/TntTag/Data/arena.yml");
		assertTrue(data.contains("com.fensaria.tnt.arena.Arena") && data.contains("com.fensaria.tnt.arena.ArenaLocation"), data);
		// Neither old package may remain in the file.
		assertFalse(data.contains("game.Arena") || data.contains("util."), data);
	}

	@Test
	void arenasWithoutSpawnOrWorldAreNotPlayed() throws Exception {
		// nospec has no spec key, and far names the world elsewhere, which is never loaded.
		arenas("arena", "arena", "name: nospec, world: world, spawn: SPOT", "name: far, world: elsewhere, spawn: SPOT, spec: SPOT");
		String out = start();
		assertTrue(out.contains("Arena nospec is not ready yet, make sure both spawns are set!"), out);
		assertTrue(out.contains("Arena far is located in a world that is not currently loaded!"), out);
		assertTrue(out.contains("There are currently no arenas ready to be played!"), out);
		// With no playable arena, joining finds no open game.
		assertTrue(run("login Bob", "as Bob tnt join").contains("There are no open games to join."));
	}
}
