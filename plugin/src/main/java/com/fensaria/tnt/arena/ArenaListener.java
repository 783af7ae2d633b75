/*
 * Keeps the arena manager's record of which game holds which arena in step with game events. In
 * world mode it also deletes world copies when a game ends, and stops worlds derived from arena
 * worlds from keeping their spawn loaded.
 */
package com.fensaria.tnt.arena;

import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;

public class ArenaListener implements Listener {

	private final ArenaManager ArenaMan;

	ArenaListener(ArenaManager instance) {
		ArenaMan = instance;
	}

	@EventHandler
	public void onArenaAssignedToGame(TagArenaUpdateEvent e) {
		// Only updates that carry a game claim the arena; a busy arena is logged to the console
		// instead of being thrown further.
		if (e.getGame() != null) {
			try {
				ArenaMan.addArenaInUse(e.getGame(), e.getArena());
			} catch (ArenaBusyException error) {
				Messenger.consoleError(error.getMessage());
			}
		}
	}

	@EventHandler
	public void onGameEnd(TagEndEvent e) {
		ArenaMan.removeArenaInUse(e.getGame());
		if (FileManager.getFileManager().getConfigData().useWorlds()) {
			if (e.getGame().getArena() != null) {
				// In world mode the game's arena is cast to ArenaWorld so its world copy can be
				// deleted.
				ArenaMan.getLoader().deleteCopy(((ArenaWorld) e.getGame().getArena()).getWorld().getName());
			}
			if (e.getGame().getLobby() != null) {
				ArenaMan.getLoader().deleteCopy(e.getGame().getLobby().getWorld().getName());
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void worldInit(WorldInitEvent e) {
		if (!FileManager.getFileManager().getConfigData().useWorlds()) return;
		Set<String> names = new HashSet<>();
		for (ArenaWorld aw : FileManager.getFileManager().getArenaWorldData().getArenaWorlds()) {
			names.add(aw.getName());
		}
		String name = e.getWorld().getName();
		while (!names.contains(name) && name.matches(".*[0123456789]")) name = name.substring(0, name.length() - 1);
		if (names.contains(name)) {
			e.getWorld().setKeepSpawnInMemory(false);
		}
	}
}
