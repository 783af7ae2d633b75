package com.fensaria.tnt;

import com.fensaria.tnt.api.Version;
import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.game.GameListener;
import com.fensaria.tnt.game.GameManager;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.CrashHandler;
import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.SignHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tntag / Hotpotato plugin for Spigot.
 * 
 */
public class Main extends JavaPlugin {

	/**
	 * Both fields stay null until onEnable succeeds and are cleared again in onDisable.
	 */
	private static Plugin pl;
	private static Version version;

	public void onDisable() {
		// A null version means loadAPI failed, so there are no games or files to close down.
		if(version != null) {
			Messenger.consoleOut(ChatColor.AQUA + "Closing games...");
			GameManager.getGameManager().endAllGames();
			Messenger.consoleOut(ChatColor.AQUA + "Saving data files...");
			FileManager.getFileManager().saveAll();
			pl = null;
			version = null;
		}

		Messenger.consoleOut(ChatColor.AQUA + "Goodbye!");
	}

	public void onEnable() {

		Messenger.consoleOut(ChatColor.AQUA + "Loading version " + getDescription().getVersion());

		if(!loadAPI()) {
			// Disabling here calls onDisable, which skips shutdown because version is still null.
			setEnabled(false);
		} else {
			// Set only after a version handler loaded, so getPlugin returns null on an unsupported
			// server.
			pl = this;
		
			//load our configuration data
			Messenger.consoleOut(ChatColor.AQUA + "Loading files...");
			// Files must load before the mode check and arena loading below, which both read them.
			FileManager.getFileManager().loadFiles();
			Messenger.consoleOut(ChatColor.AQUA + "Configuration loaded!");
			boolean worldsEnabled = FileManager.getFileManager().getConfigData().useWorlds();
			Messenger.consoleOut(ChatColor.AQUA + "Plugin set to " + (worldsEnabled ? "world" : "arena") + " mode!");
	
			//register our glow enchantment
			version.registerGlow(this);
	
			//load data
			Messenger.consoleOut(ChatColor.AQUA + "Loading Arena data...");
			ArenaManager.getArenaManager().loadArenas();
	
			//set our command and event listeners
			Cmd comExe = new Cmd();
			// The command "tnt" must be declared in plugin.yml, otherwise getCommand gives null.
			getCommand("tnt").setExecutor(comExe);
			// Cmd is also a listener, so that admins who quit leave setup mode.
			Bukkit.getPluginManager().registerEvents(comExe, pl);
			Bukkit.getPluginManager().registerEvents(new SignHandler(), pl);
			Bukkit.getPluginManager().registerEvents(new GameListener(), pl);

			//warn user about flight being allowed on server
			if(Bukkit.getAllowFlight()) {
				Messenger.consoleOut(ChatColor.AQUA + "Spectators allowed to fly: " + ChatColor.GREEN + "True");
			} else {
				Messenger.consoleOut(ChatColor.AQUA + "Spectators allowed to fly: " + ChatColor.RED + "False");
				Messenger.consoleOut(ChatColor.AQUA + "This can be changed by updating 'allow-flight' in server.properties file!");
		
			}
			new CrashHandler();
		}
	}
	
	public static Plugin getPlugin() { return pl; }
	public static Version getVersion() { return version; }

	/**
	 * Loads library for supported versions.  This method is how we decide which class implementation of our
	 * {@link com.fensaria.tnt.api.Version} interface to load.
	 */
	private boolean loadAPI() {

		boolean loaded = false;

		// Figure out what the server software version is.
		String packageName = getServer().getClass().getPackage().getName();
		// The last package segment names the server version, such as "v1_15_R1" from
		// "org.bukkit.craftbukkit.v1_15_R1".
		String v = packageName.substring(packageName.lastIndexOf('.') + 1);

		// Very basic version checking.
		if(v.matches(".*(1[3456789]|_[23456789][0123456789]).*")) {

			//Load appropriate API version to handle for 1.13 & up
			try {
				// The pattern above matches minor versions 13 to 19 and two-digit minors from 20
				// up, for example "v1_15_R1". It is tested before the 1.11/1.12 pattern. Loading
				// by name means only the matching handler class is ever loaded.
				Class<?> clazz = Class.forName("com.fensaria.tnt.api.latest.VersionHandler");
				// Check that the class implements Version.
				if(Version.class.isAssignableFrom(clazz)) {
					//set our Version version handler
					Main.version = ((Version) clazz.getConstructor().newInstance());
					Messenger.consoleOut(ChatColor.GREEN + "Loading libraries for 1.13Rx and above!" );
					loaded = true;
				}
			} catch (Exception e) {
				// Any reflection failure also leaves loaded false.
				e.printStackTrace();
				Messenger.consoleOut(ChatColor.RED+"Could not find support for this Spigot version.");
				Messenger.consoleOut(ChatColor.RED+"Check for an update.");
			}
		
		} else if(v.matches(".*1[12].*")) {

			//Load appropriate API version to handle for 1.11 and 1.12
			try {
				Class<?> clazz = Class.forName("com.fensaria.tnt.api.v1_12_R2.VersionHandler");
				// Check that the class implements Version.
				if(Version.class.isAssignableFrom(clazz)) {
					//set our Version version handler
					Main.version = ((Version) clazz.getConstructor().newInstance());
					Messenger.consoleOut(ChatColor.GREEN + "Loading libraries for 1.11Rx and 1.12Rx!" );
					loaded = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Messenger.consoleOut(ChatColor.RED+"Could not find support for this Spigot version.");
				Messenger.consoleOut(ChatColor.RED+"Check for an update.");
			}
		} else {
			Messenger.consoleOut(ChatColor.RED+"Could not find support for this Spigot version.");
			Messenger.consoleOut(ChatColor.RED+"Check for an update soon.");
		}
		return loaded;
	}
}
