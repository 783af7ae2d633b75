package com.fensaria.tnt.arena;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.arena.Arena.ArenaStatus;
import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.game.Game;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArenaManager {

	private final ConfigData config = FileManager.getFileManager().getConfigData();
	private final ArenaWorldLoader awLoader;
	private HashMap<Game, Arena> arenaMap = new HashMap<>();
	private Set<Arena> arenas = new HashSet<>();
	private ArenaWorld lobby;

	private static ArenaManager arenaMan;

	public static ArenaManager getArenaManager() {
		if (arenaMan == null) {
			arenaMan = new ArenaManager();
		}
		return arenaMan;
	}

	private ArenaManager() {
		awLoader = new ArenaWorldLoader();
		Bukkit.getPluginManager().registerEvents(new ArenaListener(this), Main.getPlugin());
	}

	public boolean areArenasSetup() {
		boolean retValue = false;
		if (config.useWorlds()) {
			if (lobby != null && lobby.getStatus() == ArenaStatus.READY && arenas.size() > 0) {
				retValue = true;
			}
		} else {
			Iterator<Arena> it = arenas.iterator();
			while (!retValue && it.hasNext()) {
				retValue = it.next().getStatus() == ArenaStatus.READY;
			}
		}
		return retValue;
	}

	@Nullable
	public ArenaWorld getLobbyWorld() {
		return lobby;
	}

	@NotNull
	public Set<Arena> getOpenArenas() {
		Set<Arena> retValue = new HashSet<>();
		Set<Arena> elgibleArenas = new HashSet<>();
		for (Arena arena : arenas) {
			if (arena.getStatus() == ArenaStatus.READY) {
				elgibleArenas.add(arena);
			}
		}
		if (!elgibleArenas.isEmpty()) {
			if (config.useWorlds()) {
				retValue.addAll(elgibleArenas);
			} else {
				for (Arena arena : elgibleArenas) {
					if (!isGameUsingArena(arena)) {
						retValue.add(arena);
					}
				}
			}
		}
		return retValue;
	}

	public boolean hasOpenArena() {
		return !getOpenArenas().isEmpty();
	}

	public ArenaWorldLoader getLoader() {
		return awLoader;
	}

	void addArenaInUse(Game game, Arena arena) throws ArenaBusyException {
		if (!config.useWorlds()) {
			if (isGameUsingArena(arena)) {
				String err = arena.getDisplayName() + " can not be set in use, it is already being used!";
				throw new ArenaBusyException(err, arena);
			}
		}
		arenaMap.put(game, arena);
	}

	void removeArenaInUse(Game game) {
		arenaMap.remove(game);
	}

	boolean isGameUsingArena(Arena arena) {
		return arenaMap.containsValue(arena);
	}

	public void loadArenas() {
		int numOfReadyArenas = 0;
		List<Arena> fileArenas = new ArrayList<>();
		fileArenas.addAll(config.useWorlds() ? FileManager.getFileManager().getArenaWorldData().getArenaWorlds()
				: FileManager.getFileManager().getArenaData().getArenas());
		for (Arena arena : fileArenas) {
			if (config.useWorlds() && arena.getName().equals("lobby")) {
				lobby = (ArenaWorld) arena;
			} else {
				arenas.add(arena);
				numOfReadyArenas += checkReady(arena) ? 1 : 0;
			}
		}
		if (config.useWorlds()) {
			if (lobby == null || !getLoader().folderIsPresent(lobby.getName())) {
				Messenger.consoleError("Arena data was located but there is no lobby world setup!");
				Messenger.consoleError("Setup your lobby as if it were any other ArenaWorld.");
				Messenger.consoleError("Make sure it's name is 'lobby' and that it has a main spawn set.");
				Messenger.consoleError("The ArenaWorld does not need a spectator spawn or display name.");
			} else {
				Messenger.consoleOut(ChatColor.GREEN + "Lobby world was found!");
				Messenger.consoleOut(lobby.getStatus() == ArenaStatus.READY ? ChatColor.GREEN + "Lobby world is ready!"
						: ChatColor.YELLOW + "Lobby world does not have a spawn set!");
			}
		}
		String sub = config.useWorlds() ? " arena worlds " : " arenas ";
		if (numOfReadyArenas > 0) {
			Messenger.consoleOut(ChatColor.AQUA + "Found "
					+ ChatColor.YELLOW + numOfReadyArenas
					+ ChatColor.AQUA + sub + "ready to be played!");
		} else {
			Messenger.consoleOut(ChatColor.RED + "There are currently no" + sub + "ready to be played!");
		}
	}

	private boolean checkReady(Arena arena) {
		final String PREFIX =
				(config.useWorlds() ? "World " : "Arena ") + ChatColor.YELLOW + arena.getName() + " " + ChatColor.RED;
		boolean isReady = false;
		switch (arena.getStatus()) {
			case READY:
				isReady = true;
				break;
			case NO_SPAWN:
				Messenger.consoleOut(PREFIX + "is not ready yet, make sure both spawns are set!");
				break;
			case NO_WORLD:
				if (config.useWorlds()) {
					Messenger.consoleOut(PREFIX + "can not be loaded because its world folder \""
							+ ChatColor.YELLOW + arena.getName() + ChatColor.RED
							+ "\" could not be located!");
					Messenger.consoleOut(PREFIX + "Make sure the world file is placed in "
							+ ChatColor.YELLOW + "'plugins/TntTag/Worlds'" + ChatColor.RED + " folder!");
				} else {
					Messenger.consoleOut(PREFIX + "is located in a world that is not currently loaded!");
				}
				break;
		}
		return isReady;
	}

	public void registerArena(@NotNull String name, Location spawn, Location spectatorSpawn) {
		if (config.useWorlds()) {
			ArenaLocation wn = null;
			if (spawn != null) {
				wn = new ArenaLocation(spawn);
			}
			ArenaLocation te = null;
			if (spectatorSpawn != null) {
				te = new ArenaLocation(spectatorSpawn);
			}
			if (name.equals("lobby")) {
				lobby = new ArenaWorld(name, name, wn, null, null);
			} else {
				arenas.add(new ArenaWorld(name, name, wn, te, null));
			}
			ArrayList<ArenaWorld> a = new ArrayList<>();
			for (Arena ar : arenas) {
				if (ar instanceof ArenaWorld) {
					a.add((ArenaWorld) ar);
				}
			}
			if (lobby != null) {
				a.add(lobby);
			}
			FileManager.getFileManager().getArenaWorldData().saveArenas(a);
		} else {
			arenas.add(new Arena(name, null, spawn, spectatorSpawn));
			ArrayList<Arena> a = new ArrayList<>();
			a.addAll(arenas);
			FileManager.getFileManager().getArenaData().saveArenas(a);
		}
	}

	public Boolean unregisterArena(Arena arena) {
		boolean retValue = false;
		if (arena.getStatus() != ArenaStatus.IN_USE) {
			arenas.remove(arena);
			arena = null;
			if (config.useWorlds()) {
				ArrayList<ArenaWorld> copyArena = new ArrayList<>(arenas.size());
				arenas.forEach(a -> copyArena.add((ArenaWorld) a));
				if (lobby != null) {
					copyArena.add(lobby);
				}
				FileManager.getFileManager().getArenaWorldData().saveArenas(copyArena);
			} else {
				FileManager.getFileManager().getArenaData().saveArenas(new ArrayList<>(arenas));
			}
			retValue = true;
		}
		return retValue;
	}

	@Nullable
	public Arena getArena(String name) {
		Arena retValue = null;
		if (config.useWorlds() && name.equals("lobby")) {
			retValue = lobby;
		} else {
			Iterator<Arena> it = arenas.iterator();
			while (retValue == null && it.hasNext()) {
				Arena a = it.next();
				retValue = a.getName().equals(name) ? a : null;
			}
		}
		return retValue;
	}

	@EventHandler
	public void onLoad(WorldLoadEvent e) {
		int i = 0;
		if (!config.useWorlds()) {
			for (Arena a : arenas) {
				if (a.getWorldName().equals(e.getWorld().getName())) {
					if (a.getStatus() == ArenaStatus.READY) {
						Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(a));
						i++;
					}
				}
			}
		}
		if (i != 0) {
			Messenger.consoleOut(ChatColor.AQUA + "Loaded and enabled " + ChatColor.YELLOW + i
					+ ChatColor.AQUA + " arenas from this world!");
		}
	}

	@EventHandler
	public void onUnload(WorldUnloadEvent e) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
			@Override
			public void run() {
				Set<Arena> as = new HashSet<>();
				as.addAll(arenas);
				int i = 0;
				if (!config.useWorlds()) {
					for (Arena a : as) {
						if (a.getWorldName().equals(e.getWorld().getName())) {
							if (a.getStatus() == ArenaStatus.IN_USE) {
								for (Game g : arenaMap.keySet()) {
									if (g.getArena().getDisplayName().equals(a.getDisplayName())) {
									}
								}
							}
							Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(a));
							i++;
						}
					}
				}
				if (i != 0) {
					Messenger.consoleOut(ChatColor.AQUA + "Unloaded and disabled " + ChatColor.YELLOW + i
							+ ChatColor.AQUA + " arenas from world unloading!");
				}
			}
		}, 10L);
	}
}
