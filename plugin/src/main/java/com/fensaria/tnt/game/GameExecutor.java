/*
 * Runs a TNT tag minigame as a state machine that moves from WARMUP to INGAME to ENDGAME and back
 * to WARMUP, one step per call of run, with its messages counting each call as a second. The alive
 * and it lists are shared between run, the event listeners and remove. When a tagger hits a runner
 * in onHit, the tag passes to the runner, and remove drops players who leave. When the round timer
 * hits zero, every player still holding the tag is eliminated. The game ends once one or no
 * players remain alive.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.event.TagStartEvent;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class GameExecutor implements Runnable, Listener {
	static GameExecutor exec;
	private GameExecutor() {}
	/**
	 * Lazily creates the one instance on the first call; the private constructor forces every
	 * caller through here.
	 */
	public static GameExecutor getGameExecutor() {
		if (exec == null) exec = new GameExecutor();
		return exec;
	}
	
	/**
	 * These managers are fetched when the instance is built, so the config limits below are read
	 * once then, and later config edits do not change them.
	 */
	GameManager GameMan = GameManager.getGameManager();
	FileManager FileMan = FileManager.getFileManager();
	/**
	 * Players still in play; filled when warmup ends and shrunk by elimination or remove.
	 */
	private ArrayList<Player> alive = new ArrayList<Player>();
	/**
	 * Current taggers; emptied after each explosion so that the next call drafts a new set.
	 */
	private ArrayList<Player> it = new ArrayList<Player>();
	private final int PLMIN = FileMan.getConfig().getInt("minPlayers", 2);
	private final int WARMUP = FileMan.getConfig().getInt("warmupTime", 30);
	private final int COOLDW = FileMan.getConfig().getInt("cooldownTime", 10);
	private final int MAXTAG = FileMan.getConfig().getInt("maxTaggers", 3);
	private final int GTIME = FileMan.getConfig().getInt("timePerRound", 45);
	/**
	 * Working countdowns, restored to the configured lengths by reset or by the waiting branches.
	 */
	private int warmup = WARMUP;
	private int cooldown = COOLDW;
	private int roundTime = GTIME;
	private Random rand = new Random();
	private GameState gs = GameState.WARMUP;
	
	
	@Override
	public void run() {
		if (GameMan.getPlayers().size() != 0) {
			//START THE GAME
			if (gs == GameState.WARMUP) {
				// While under the minimum, warmup restarts each call, so the countdown only runs
				// with enough players; with PLMIN 2 and one player the bar reads "Waiting for 1
				// more".
				if (GameMan.getPlayers().size() < PLMIN) {
					updateActionBar(ChatColor.YELLOW + "Waiting for " + ChatColor.GOLD + ChatColor.BOLD + 
							(PLMIN-GameMan.getPlayers().size()) + ChatColor.RESET + ChatColor.YELLOW + " more players to start!");
					warmup = WARMUP;
					return;
				}
				updateActionBar(ChatColor.YELLOW + "Game starting in " + warmup + " seconds!");
				if (warmup <= 5) {
					for (Player p: GameMan.getPlayers()) {
						p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1, 1);
					}
				}
				// The state switches here and the INGAME block below runs in this same call,
				// because that block checks gs again after the change.
				if (warmup == 0) {
					gs = GameState.INGAME;
					Bukkit.getPluginManager().callEvent(new TagStartEvent());
					for (Player p: GameMan.getPlayers()) {
						p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 2));
					}
					updateActionBar("");
					alive.addAll(GameMan.getPlayers());
				}
				warmup--;
			}
			//RUNNING GAME
			if (gs == GameState.INGAME) {
				// Play continues only with two or more alive, which also guarantees the draft
				// below picks at least one tagger.
				if (alive.size() > 1) {
					//SELECT TAGGERS
					if (it.isEmpty()) {
						roundTime = GTIME;
						int taggers = alive.size()/2;
						if (taggers > MAXTAG) taggers = MAXTAG;
						// Picks come from a copy that loses each chosen player, so nobody is
						// drafted twice and alive stays intact.
						ArrayList<Player> draft = new ArrayList<Player>();
						draft.addAll(alive);
						while (taggers > 0) {
							Player p = draft.get(rand.nextInt(draft.size()));
							draft.remove(p);
							makeIt(p);
							taggers--;
						}
						draft.clear();
					}
					updateActionBar(ChatColor.RED + "Time till explosion: " + ChatColor.BOLD + roundTime);
					if (roundTime <= 5) {
						for (Player p: GameMan.getPlayers()) {
							p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2, 1);
						}
					}
					// Every tagger is eliminated and moved to spectator; roundTime then drops to
					// -1 but is restored to GTIME at the next draft.
					if (roundTime == 0) {
						for (Player p : it) {
							explode(p.getLocation());
							alive.remove(p);
							Messenger.playerOut(p,ChatColor.GRAY + "You have been " + ChatColor.RED + "eliminated");
							Messenger.playerOut(p,ChatColor.GRAY + "Type '/tnt leave' to exit!");
							p.teleport(GameMan.getSpectate());
							p.removePotionEffect(PotionEffectType.SPEED);
							p.getInventory().clear();
							p.setGameMode(GameMode.SPECTATOR);
						}
						it.clear();
					}
					roundTime--;
				} else {
					gs = GameState.ENDGAME;
					for (Player p : alive) {
						// A winner still holding the tag gets the TNT kit and tag name cleared.
						if (it.contains(p)) save(p);
						p.sendTitle(ChatColor.AQUA + "You Won!", "", 10, 70, 20);
						Messenger.playerOut(p, ChatColor.AQUA + "You Won!!!!");
						updateActionBar(ChatColor.GREEN + "" + ChatColor.BOLD + p.getName() +
								ChatColor.RESET + ChatColor.GOLD + " is the winner!");
					}
					for (Player p : GameMan.getPlayers()) {
						Messenger.playerOut(p, ChatColor.GRAY + "Thanks for playing!");
						Messenger.playerOut(p, ChatColor.GRAY + "Game resetting in 10 seconds!");
					}
				}
			}
			//WINNER
			if (gs == GameState.ENDGAME) {
				// Counts down the post-game pause one call at a time, then reset sends everyone
				// out and returns to WARMUP.
				if (cooldown == 0) reset();
				else cooldown--;
			}
		} else {
			// With an empty game, a running match is reset, and the warmup count restarts for the
			// next arrivals.
			GameMan.notifyPlayers();
			if (gs != GameState.WARMUP) {
				Messenger.consoleOut(ChatColor.YELLOW + "Resetting game, no players left");
				reset();
			}
			warmup = WARMUP;
		}
	}
	
	@EventHandler
	public void onBreakBlockEvent(BlockBreakEvent e) {
		if (GameMan.getPlayers().contains(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		if (GameMan.getPlayers().contains(e.getPlayer())) GameMan.leave(e.getPlayer());
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		if (e.getEntity() != null && e.getDamager() != null) {
			if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
					// Hits involving anyone outside the game are left untouched.
					if (!GameMan.getPlayers().contains(e.getDamager()) ||
							!GameMan.getPlayers().contains(e.getEntity())) return;
					else if (it.contains(e.getDamager()) && !it.contains(e.getEntity())) {
						save((Player) e.getDamager());
						makeIt((Player) e.getEntity());
						e.setDamage(0);
						Vector knockbackVector = e.getDamager().getLocation().getDirection().multiply(1.25).setY(.5);
						e.getEntity().setVelocity(knockbackVector);
					} else e.setCancelled(true);
				
			}
		}
	}
	
	@EventHandler
	public void dropItem(PlayerDropItemEvent e) {
		// Keeps any earlier cancellation and adds one for players in the game.
		e.setCancelled(e.isCancelled() || GameMan.getPlayers().contains(e.getPlayer()));
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if (e.getEntity() instanceof Player) {
			if (GameMan.getPlayers().contains(e.getEntity())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		if (e.getEntity() instanceof Player) {
			e.setCancelled(e.isCancelled() || GameMan.getPlayers().contains(e.getEntity()));
		}
	}
	
	/**
	 * Clearing the inventory strips the red armor, TNT helmet and hotbar TNT given by makeIt.
	 */
	private void save(Player pl) {
		it.remove(pl);
		pl.setDisplayName(null);
		pl.getInventory().clear();
		pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 2));
		pl.playNote(pl.getLocation(), Instrument.PLING, Note.sharp(1, Note.Tone.F));
	}
	
	private void makeIt(Player pl) {
		it.add(pl);
		ItemStack boot = new ItemStack(Material.LEATHER_BOOTS);
		ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
		ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
		// A single meta object is applied to all three armor pieces, so they share the red color
		// and unbreakable flag.
		LeatherArmorMeta meta = (LeatherArmorMeta) boot.getItemMeta();
		meta.setColor(Color.RED);
		meta.setUnbreakable(true);
		boot.setItemMeta(meta);
		chest.setItemMeta(meta);
		legs.setItemMeta(meta);
		pl.getInventory().setBoots(boot);
		pl.getInventory().setChestplate(chest);
		pl.getInventory().setLeggings(legs);
		pl.getInventory().setHelmet(new ItemStack(Material.TNT));
		ItemStack tn = new ItemStack(Material.TNT);
		ItemMeta tnm = tn.getItemMeta();
		tnm.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "PUNCH SOMEONE");
		tn.setItemMeta(tnm);
		// Fills all nine hotbar slots, 0 to 8, with the named TNT.
		for (int i = 0; i < 9; i++) pl.getInventory().setItem(i, tn);
		// Blindness lasts 30 ticks, and tagger speed uses amplifier 3, one above the runners'
		// amplifier 2.
		pl.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 30, 1));
		pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 3));
		pl.playSound(pl.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, 1);
		Messenger.playerOut(pl,ChatColor.RED + "" + ChatColor.BOLD + "YOU'RE IT!");
		// The [IT] prefix is added before the broadcast below, so the other players see the
		// prefixed name.
		pl.setDisplayName(ChatColor.RED + "[IT] " + pl.getDisplayName());
		for (Player p : GameMan.getPlayers()) {
			// Compared by UUID so that only the new tagger is left out of the broadcast.
			if (!p.getUniqueId().equals(pl.getUniqueId())) {
				Messenger.playerOut(p, ChatColor.RED + "" + ChatColor.BOLD + pl.getDisplayName()
						+ ChatColor.RESET + ChatColor.GRAY + " is IT!");
			}
		}
		Firework fw = pl.getWorld().spawn(pl.getLocation(), Firework.class);
		FireworkMeta fm = fw.getFireworkMeta();
		fm.setPower(1);
		fm.addEffects(FireworkEffect.builder().withColor(Color.RED).withFade(Color.WHITE).flicker(true).build());
		fw.setFireworkMeta(fm);
	}
	
	/**
	 * Called both after the post-game pause and when a game empties; roundTime is not touched here
	 * because each draft restores it.
	 */
	private void reset() {
		for (Player p : GameMan.getPlayers()) {
			GameMan.leave(p);
		}
		warmup = WARMUP;
		cooldown = COOLDW;
		it.clear();
		alive.clear();
		Bukkit.getPluginManager().callEvent(new TagEndEvent());
		gs = GameState.WARMUP;
	}
	
	private void updateActionBar(String msg) {
		for (Player p : GameMan.getPlayers()) {
			p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
		}
	}
	
	private void explode(Location l) {
		// Power 4 with fire and block breaking both off, so only the blast effect and sound occur.
		l.getWorld().createExplosion(l.getX(), l.getY(), l.getZ(), 4, false, false);
	}
	
	/**
	 * If the last tagger leaves, it becomes empty, so the next call drafts new taggers and
	 * restarts the round timer.
	 */
	void remove(Player pl) {
		if (alive.contains(pl)) alive.remove(pl);
		if (it.contains(pl)) {
			it.remove(pl);
			for (Player p : GameMan.getPlayers())
				Messenger.playerOut(p, ChatColor.RED + pl.getDisplayName() + " was IT and couldn't take the heat!");
			return;
		}
	}
	
	public GameState getGameState() {
		return gs;
	}
}
