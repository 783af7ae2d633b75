package com.fensaria.tnt.arena;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.arena.Arena.ArenaStatus;
import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.game.Game;
import com.fensaria.tnt.game.GameManager;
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
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code ArenaManager} controls loading and managing arenas.
 */
public class ArenaManager implements Listener {
	
	/**
	 * Config is captured once, when the manager is first created.
	 */
	private final ConfigData config = FileManager.getFileManager().getConfigData();
	private final ArenaWorldLoader awLoader;
	
	/**
	 * Each game maps to at most one arena; in world mode several games may map to the same arena.
	 */
	private HashMap<Game, Arena> arenaMap = new HashMap<Game, Arena>();
	/**
	 * Holds playable arenas only; in world mode the lobby is kept apart in lobby.
	 */
	private Set<Arena> arenas = new HashSet<Arena>();
	private ArenaWorld lobby;
	private static ArenaManager arenaMan;

	/**
	 * Created on first call; the constructor registers listeners, so the first call must come once
	 * Main.getPlugin() is available.
	 */
	public static ArenaManager getArenaManager() {
		if (arenaMan == null)
			arenaMan = new ArenaManager();
		return arenaMan;
	}
	
	/**
	 * Creates an instance of {@code ArenaManager}
	 */
	private ArenaManager() {
		// The loader exists before the listeners are registered, because ArenaListener calls
		// getLoader() when a game ends.
		awLoader = new ArenaWorldLoader();
        //register the arena listener
        Bukkit.getPluginManager().registerEvents(new ArenaListener(this), Main.getPlugin());
        Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
	}
	
	/**
	 * Returns if arenas are setup based on the <b>{@code UseArenaWorlds}</b>
	 * configuration setting.  If using worlds, this method will check
	 * if one or more {@code Arenas} (ArenaWorlds) + a ready lobby is setup.
	 * If not, this method checks if the first registered {@code Arena} is ready.
	 * @return true if arenas are set up
	 */
	public boolean areArenasSetup() {
		boolean retValue = false;
		if (config.useWorlds()) {
			// World mode needs a ready lobby and at least one registered world; the worlds' own
			// status is not checked here.
			if (lobby != null && lobby.getStatus() == ArenaStatus.READY && arenas.size() > 0) {
				retValue = true;
			}
		} else {
			Iterator<Arena> it = arenas.iterator();
			// Classic mode stops at the first arena that is READY or IN_USE.
			while (!retValue && it.hasNext()) {
				ArenaStatus status = it.next().getStatus();
				retValue = status == ArenaStatus.READY || status == ArenaStatus.IN_USE;
			}
		}
		return retValue;
	}
	
	/**
	 * Returns the lobby world, or null if no lobby is registered.
	 * @return null or lobby ArenaWorld
	 */
	@Nullable
	public ArenaWorld getLobbyWorld() {
		return lobby;
	}

	/**
	 * Gets arenas that are currently not being used.
	 * <p>Note: If the {@code UseArenaWorlds} config option is set, this method will return 
	 * every registered arena that is currently set to ready, even if it is in use.</p>
	 * @return Set of open arenas
	 */
	@NotNull
	public Set<Arena> getOpenArenas() {
		Set<Arena> retValue = new HashSet<Arena>();
		Set<Arena> elgibleArenas = new HashSet<Arena>();
		
		//collect all READY arenas
		for(Arena a : arenas) {
			if(a.getStatus() == ArenaStatus.READY) {
				elgibleArenas.add(a);
			}
		}
		
		if(!elgibleArenas.isEmpty()) {
			// In world mode each game plays on its own copy, so a READY arena stays open while
			// games use it.
			if(config.useWorlds()) 
				retValue.addAll(elgibleArenas);
			else {
				//remove arenas if they're in use
				for (Arena a : elgibleArenas) {
					if (!isGameUsingArena(a))
						retValue.add(a);
				}
			}
		}
		return retValue;
	}
	
	/**
	 * Returns if there are any arenas not currently being used by a game.
	 * @return true if there is an uninstanced arena ready to be used by a game
	 */
	public boolean hasOpenArena() {
		return !getOpenArenas().isEmpty();
	}

	/**
	 * @return The created or previously used {@code ArenaWorldLoader}.
	 */
	public ArenaWorldLoader getLoader() {
		return awLoader;
	}
	
	/**
	 * Sets an arena to a defined game (keeps track of what games are using what arenas).
	 * In world mode an arena can be set in use by multiple games at once.
	 * @param game {@link Game}
	 * @param arena {@link Arena}
	 * @throws ArenaBusyException if arena is already being used
	 */
	void addArenaInUse(Game game, Arena arena) throws ArenaBusyException {

		// Only classic mode refuses a second game on the same arena.
		if(!config.useWorlds() && isGameUsingArena(arena)) {
			String err = arena.getDisplayName() + " can not be set in use, it is already being used!";
			throw new ArenaBusyException(err, arena);
		}
		
		// put replaces any arena the game held before.
		arenaMap.put(game, arena);
	}
	
	/**
	 * Removes an arena and game relationship entry from stored map.
	 * @param game {@link Game}
	 */
	void removeArenaInUse(Game game) { arenaMap.remove(game); }
	
	/**
	 * Returns if one of the games this plugin is managing is using the given arena.
	 * @param arena {@link Arena}
	 * @return true is one of the games is using the arena
	 */
	boolean isGameUsingArena(Arena arena) {
		// containsValue scans every game's entry.
		return arenaMap.containsValue(arena);
	}
	
	/**
	 * Loads arenas according to {@code UseArenaWorlds} config option.
	 */
	public void loadArenas() {
		
		int numOfReadyArenas = 0;
		List<Arena> fileArenas = new ArrayList<Arena>();
		
		//loads correct list based on game mode
		fileArenas.addAll(config.useWorlds() ? FileManager.getFileManager().getArenaWorldData().getArenaWorlds() : FileManager.getFileManager().getArenaData().getArenas());
		
		//counts how many arenas are ready and puts them in a set
		for (Arena a : fileArenas) {
			//exclude lobby here
			if(config.useWorlds() && a.getName().equals("lobby")) {
				
				lobby = (ArenaWorld)a;
			
			} else {
				arenas.add(a);
				// Arenas that are not ready are still registered; only the console count skips
				// them.
				numOfReadyArenas += checkReady(a) ? 1 : 0;
			}
		}

		//check lobby file world exists
		if(config.useWorlds()) {
			// A lobby missing from the data or from the Worlds folder is only reported; loading
			// carries on.
			if(lobby == null || !getLoader().folderIsPresent(lobby.getName())) {

				Messenger.consoleError("Arena data was located but there is no lobby world setup!");
				Messenger.consoleError("Setup your lobby as if it were any other ArenaWorld.");
				Messenger.consoleError("Make sure it's name is 'lobby' and that it has a main spawn set.");
				Messenger.consoleError("The ArenaWorld does not need a spectator spawn or display name.");
			} else {
				Messenger.consoleOut(ChatColor.GREEN + "Lobby world was found!");
				Messenger.consoleOut(lobby.getStatus() == ArenaStatus.READY ? 
						ChatColor.GREEN + "Lobby world is ready!":
						ChatColor.YELLOW + "Lobby world does not have a spawn set!");
				
					
			}
		}

		//output message of ready arenas
    	String sub = config.useWorlds() ? " arena worlds " : " arenas ";
    	if (numOfReadyArenas > 0) {
    		Messenger.consoleOut(ChatColor.AQUA + "Found " + ChatColor.YELLOW + numOfReadyArenas + ChatColor.AQUA + sub + "ready to be played!");
    	} else {  		
    		Messenger.consoleOut(ChatColor.RED + "There are currently no" + sub + "ready to be played!");
    	}
		
	}
	
	/**
	 * Checks if the specified Arena is ready for a game.
	 * <p><em>Tip: Returns false and prints out message of the first 
	 * thing it finds that will keep the arena from working.</em></p>
	 * 
	 * @param arena - {@link Arena}
	 * @return true if the Arena is ready to be used by a game
	 */
	private boolean checkReady(Arena arena) {
		
		// PREFIX ends in RED so the text appended after it prints red.
		String PREFIX = (config.useWorlds() ? "World " : "Arena ") + ChatColor.YELLOW + arena.getName() + " " + ChatColor.RED;
		boolean isReady = false; 

		switch (arena.getStatus()) {
		
		case READY:
			isReady = true;
			break;
		
		case NO_SPAWN:
			Messenger.consoleOut(PREFIX +  "is not ready yet, make sure both spawns are set!");
			break;
			
		case NO_WORLD:
			if(config.useWorlds()) {
				Messenger.consoleOut(PREFIX + "can not be loaded because its world folder \"" 
						+ ChatColor.YELLOW + arena.getName() + ChatColor.RED + "\" could not be located!");
				Messenger.consoleOut(PREFIX + "Make sure the world file is placed in "
						+ ChatColor.YELLOW + "'plugins/TntTag/Worlds'" + ChatColor.RED + " folder!");
			} else
				Messenger.consoleOut(PREFIX + "is located in a world that is not currently loaded!");		
			break;

		//nothing should be here
		default:
			break;
		}
		
		return isReady;
	}

	/**
	 * Saves an arena in the defined arena data file.
	 * @param name the name
	 * @param spawn the arena spawn location
	 * @param spectatorSpawn the arena spectator spawn
	 */
	public void registerArena(@NotNull String name, Location spawn, Location spectatorSpawn) {

		//use world file mode
		if(config.useWorlds()) {
			
			// Only coordinates and facing are kept; the world of the given locations is dropped so
			// the spots fit any copy.
			ArenaLocation spawnLoc = null;
			if(spawn != null)
				spawnLoc = new ArenaLocation(spawn);
			ArenaLocation spectateLoc = null;
			if(spectatorSpawn != null)
				spectateLoc = new ArenaLocation(spectatorSpawn);

			//treat registered lobby different from arena
			if(name.equals("lobby")) {			
				// The lobby keeps no spectator spawn; ArenaWorld.getStatus does not ask one of
				// "lobby".
				lobby = new ArenaWorld(name, /*displayname*/name, spawnLoc, null, /*worldname*/null);
		
			} else {
				arenas.add(new ArenaWorld(name, /*displayname*/name, spawnLoc, spectateLoc, /*worldname*/null));
			}

			//save arenas and lobby to arena world data
			ArrayList<ArenaWorld> a = new ArrayList<ArenaWorld>();
			// The file holds arenas and lobby together and is rewritten whole, so the lobby must
			// be appended here or it would drop out of the file.
			for(Arena ar : arenas)
				if(ar instanceof ArenaWorld)
					a.add((ArenaWorld)ar);
			if(lobby != null)
				a.add(lobby);
				
			FileManager.getFileManager().getArenaWorldData().saveArenas(a);

		} else {

			// A classic arena takes its world from spawn; with a null spawn its world name stays
			// empty.
			arenas.add(new Arena(name, null, spawn, spectatorSpawn));
			ArrayList<Arena> a = new ArrayList<Arena>();
			a.addAll(arenas);
			FileManager.getFileManager().getArenaData().saveArenas(a);
			
		}
		// The event carries whatever getArena finds under this name.
		Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(getArena(name)));
	}

	/**
	 * Removes the specified Arena from the arenas data file.
	 * @param arena {@link Arena}
	 * @return true on success or false if the arena is currently in use
	 */
	public Boolean unregisterArena(Arena arena) {
		boolean retValue = false;
		if (arena.getStatus() != ArenaStatus.IN_USE) {
			arenas.remove(arena);
			// The lobby is cleared so it is not written back below.
			if (arena == lobby) lobby = null;
			arena = null;
			if (config.useWorlds()) {
				ArrayList<ArenaWorld> copyArena = new ArrayList<>(arenas.size());
				// The cast relies on every entry of arenas being an ArenaWorld in world mode.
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

	/**
	 * Returns null or Arena object if an Arena is currently registered at
	 * the specified name.
	 * @param name
	 * @return null or Arena object
	 */
	@Nullable
	public Arena getArena(String name) {
		//in world mode the name "lobby" returns the lobby
		Arena retValue = null;
		// In world mode "lobby" only ever resolves to lobby, never to an entry of arenas.
		if(config.useWorlds() && name.equals("lobby"))
			retValue = lobby;
		else {
			for (Iterator<Arena> it = arenas.iterator(); retValue == null && it.hasNext(); ) {
	
				Arena a = it.next();
				// Names match exactly, case included; the first match in set order wins.
				retValue = a.getName().equals(name) ? a : null;
			}
		}
		return retValue;
	}

	/**
	 * Fires an arena update for each ready arena in the loaded world.
	 * @param e {@link WorldLoadEvent}
	 */
	@EventHandler
	public void onLoad(WorldLoadEvent e) {
		
		int i = 0;

		// Only classic arenas are tied to a named world; world mode is skipped.
		if(!config.useWorlds()) {
			for (Arena a : arenas) {
				if(a.getWorldName().equals(e.getWorld().getName()) && a.getStatus() == ArenaStatus.READY) {
					Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(a));
					i++;
				}
			}
		}

	      if(i != 0)
	        Messenger.consoleOut(ChatColor.AQUA + "Loaded and enabled " + ChatColor.YELLOW + i + ChatColor.AQUA + " arenas from this world!");
	}
	
	/**
	 * Fires an arena update for each arena in the unloaded world.
	 * @param e {@link WorldUnloadEvent}
	 */
	@EventHandler
	public void onUnload(WorldUnloadEvent e) {
		
	    //run 10 ticks later
	    Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
	    
	    	@Override
			public void run() {
		        // A copy is iterated so listeners reached from endGame or the update event can
		        // change arenas without breaking this loop.
		        Set<Arena> as = new HashSet<Arena>();
		        as.addAll(arenas);

		        int i = 0;

		        if(!config.useWorlds()) {
			        for (Arena arena : as) {
			          if (arena.getWorldName().equals(e.getWorld().getName())) {
			
			            if (isGameUsingArena(arena)) {
			              // A copy of the keys is iterated so entries removed while games end do
			              // not break the loop.
			              for (Game game : new HashSet<Game>(arenaMap.keySet())) {
			                // Games are matched to the arena by display name, not by object.
			                if (game.getArena().getDisplayName().equals(arena.getDisplayName())) {
			                  GameManager.getGameManager().endGame(game);
			                }
			              }
			            }
			            Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(arena));
			            i++;
			          }
			        }
		        }
		
		        if (i != 0)
		          Messenger.consoleOut(ChatColor.AQUA + "Unloaded and disabled " + ChatColor.YELLOW + i + ChatColor.AQUA + " arenas from world unloading!");
		      }
		    }, 10);
	}
}
