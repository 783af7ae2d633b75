/*
 * Checks what the plugin blocks for players in a game and what it leaves alone. Inside a game,
 * block breaking, hunger, drops, hand swaps, inventory clicks and hits must all come back
 * cancelled, a death returns the player to the arena's spawn, and logging out leaves the game.
 * Outside a game, another plugin's cancels must stand. Hits between two players who are not IT
 * stay cancelled unless punching is configured and the warmup has ended.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/**
 * What players in a game can not do, and what happens when they die or quit.
 */
class ProtectionTest extends ServerTest {

	@Test
	void playersInAGameAreProtected() {
		start();
		createArena("a1", 10, 10);
		run("login Bob", "place Bob 3 64 3 hello", "give Bob STONE", "hold Bob 0");
		// Before joining, a drop goes through, so the cancels below come from being in a game.
		assertFalse(run("drop Bob").contains("cancelled"));
		run("as Bob tnt join", "login Eve");

		for (String line : new String[] {"break Bob 3 64 3", "hunger Bob", "drop Bob", "swap Bob", "click Bob 0", "hit Eve Bob"})
			assertTrue(run(line).contains("cancelled"), line);
		String look = run("look Bob");
		// The hunger and hit lines left health and food full, and the dye given on joining is
		// still in slot 0.
		assertTrue(look.contains("health 20.0 | food 20") && look.contains("0 GRAY_DYE"), look);
		assertTrue(run("sign world 3 64 3").contains("hello"));

		// death sends back to the game's spawn
		run("tp Bob world 50 64 50", "kill Bob");
		// The arena was created with Admin at 10 64 10, which is where Bob comes back after dying
		// 40 blocks away.
		assertTrue(run("look Bob").contains("Bob: world 10.0 64.0 10.0 | ADVENTURE | health 20.0"));
		// quitting leaves the game
		run("logout Bob");
		assertTrue(run("look Bob").contains("SURVIVAL"));
		assertTrue(run("login Bob", "as Bob tnt leave").contains("You are not in a game."));
	}

	/** Another plugin that protects the whole server: no block breaking, damage, hunger, drops or swaps. */
	public static class Protector implements Listener {
		@EventHandler(priority = EventPriority.LOW) public void onBreak(BlockBreakEvent e) { e.setCancelled(true); }
		@EventHandler(priority = EventPriority.LOW) public void onDamage(EntityDamageEvent e) { e.setCancelled(true); }
		@EventHandler(priority = EventPriority.LOW) public void onFood(FoodLevelChangeEvent e) { e.setCancelled(true); }
		@EventHandler(priority = EventPriority.LOW) public void onDrop(PlayerDropItemEvent e) { e.setCancelled(true); }
		@EventHandler(priority = EventPriority.LOW) public void onSwap(PlayerSwapHandItemsEvent e) { e.setCancelled(true); }
	}

	@Test
	void anotherPluginsProtectionStandsForPlayersOutsideGames() {
		start();
		run("login Bob", "login Eve", "place Bob 3 64 3 hello", "give Eve STONE", "hold Eve 0");
		// A proxy whose handler answers true to every method call serves as the other plugin that
		// owns the listener.
		Plugin other = (Plugin) Proxy.newProxyInstance(Plugin.class.getClassLoader(), new Class<?>[] {Plugin.class}, (proxy, method, args) -> true);
		Bukkit.getPluginManager().registerEvents(new Protector(), other);
		// Neither Eve nor Bob is in a game, so each line must still print cancelled from the
		// LOW-priority listener.
		for (String line : new String[] {"break Eve 3 64 3", "hit Eve Bob", "hunger Eve", "drop Eve", "swap Eve"})
			assertTrue(run(line).contains("cancelled"), line);
	}

	@Test
	void punchingFollowsTheConfigOnceTheGameHasStarted() throws Exception {
		config("warmupTime: 1", "punching: true");
		start();
		createArena("a1", 10, 10);
		assertTrue(run(untaggedHitsUntagged(false)).contains("cancelled"));
		assertFalse(run(untaggedHitsUntagged(true)).contains("cancelled"));
		// Stopping first lets the config be rewritten before the next start reads it, this time
		// without the punching line.
		run("stop");

		config("warmupTime: 1");
		start();
		assertTrue(run(untaggedHitsUntagged(true)).contains("cancelled"));
	}

	/** Four players join; the hit line of one not IT on another not IT, before or after the start. */
	String untaggedHitsUntagged(boolean started) {
		// "wait 0" runs no tick, so no one has been made IT yet; "wait 3" is 60 ticks, past the
		// 1-second warmup.
		String out = run("login A", "login B", "login C", "login D", "as A tnt join", "as B tnt join", "as C tnt join",
				"as D tnt join", started ? "wait 3" : "wait 0");
		// Keeps, in the order A to D, the players whose output has no YOU'RE IT! line; at least
		// two must be left for the hit line.
		String[] untagged = java.util.Arrays.stream(new String[] {"A", "B", "C", "D"})
				.filter(p -> !out.contains("[" + p + "] [TNT Tag] YOU'RE IT!")).toArray(String[]::new);
		return "hit " + untagged[0] + " " + untagged[1];
	}
}
