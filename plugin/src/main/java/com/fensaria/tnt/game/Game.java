/*
 * Runs one TNT tag match as a Bukkit repeating task that fires once a second, moving through the
 * WARMUP, INGAME and ENDGAME states. The constructor schedules the task and chooses the arena.
 * With arena worlds enabled, it loads a fresh lobby copy and opens a GameVoter, and the vote
 * winner is copied and set as the arena five seconds before the start; otherwise a random open
 * arena is used at once. join admits players only during warmup. run counts down, picks taggers,
 * explodes them when the round timer hits zero, and ends the game through GameManager after the
 * cooldown.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.Cmd;
import com.fensaria.tnt.Main;
import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.arena.ArenaWorld;
import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.event.TagJoinEvent;
import com.fensaria.tnt.event.TagStartEvent;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.LocaleData;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class Game implements Runnable {
    
    private final GameManager GameMan = GameManager.getGameManager();
    private final ArenaManager ArenaMan = ArenaManager.getArenaManager();
    private final ConfigData config = FileManager.getFileManager().getConfigData();
    private final LocaleData locale = FileManager.getFileManager().getLocaleData();
    private final int id;
    private ArenaWorld lobby;
    private Arena arena;
    private ArrayList<GamePlayer> players;
    /**
     * These limits and durations are read once from config when the game is created; the lowercase
     * counters below count down from them and are reset to them.
     */
    private final int PLMIN;
    private final int PLMAX;
    private final int WARMUP;
    private final int COOLDW;
    private final int MAXTAG;
    private final int GTIME;
    private int warmup;
    private int cooldown;
    private int roundTime;
    private Random rand;
    private GameManager.GameState gs;
    private GameVoter vote;
    
    Game() {
        players = new ArrayList<>();
        PLMIN = config.getMinPlayers();
        PLMAX = config.getMaxPlayers();
        WARMUP = config.getWarmupTime();
        COOLDW = config.getCooldownTime();
        MAXTAG = config.getMaxTaggers();
        GTIME = config.getRoundTime();
        warmup = WARMUP;
        cooldown = COOLDW;
        roundTime = GTIME;
        rand = new Random();
        gs = GameManager.GameState.WARMUP;
        // The first run comes 20 ticks (one second) after scheduling, then every 20 ticks; the
        // task id is returned by getTaskID.
        id = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), this, 20L, 20L);
        ArrayList<Arena> openArenas = new ArrayList<>(ArenaMan.getOpenArenas());
        Arena pick;
        // A single open arena is taken directly; the random pick applies only when there are two
        // or more.
        if (openArenas.size() > 1) { 
            pick = openArenas.get(rand.nextInt(openArenas.size()));
        } else {
            pick = openArenas.get(0);
        }
        
        if (config.useWorlds()) {
            // In worlds mode the arena stays null until the vote is decided, so meanwhile getSpawn
            // serves the lobby copy's spawn.
            lobby = ArenaMan.getLobbyWorld().initNew();
            vote = new GameVoter();
        } else {
            lobby = null;
            arena = pick;
            vote = null;
            Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(arena, this));
        }
    }
    
    @Override
    public void run() {
        // An empty game ends at once outside warmup. During warmup it ends only if GameManager's
        // open game is a different game, so the open, waiting game survives with nobody in it.
        if (players.size() == 0 && gs != GameManager.GameState.WARMUP) {
            GameMan.endGame(this);
        } else if (players.size() == 0 && GameMan.getOpenGame() != null && !GameMan.getOpenGame().equals(this)) {
            GameMan.endGame(this);
        } else {
            if (gs == GameManager.GameState.WARMUP) {
                if (players.size() < PLMIN) {
                    for (GamePlayer pl : players) {
                        // Shows how many more players are needed; for example, a minimum of 4 with
                        // 1 player shows 3.
                        pl.updateActionBar(locale.getActionWaiting(PLMIN - players.size()));
                    }

                    warmup = WARMUP;
                    // not enough players anymore: reopen voting and drop the chosen arena copy
                    if (vote == null && config.useWorlds()) {
                        vote = new GameVoter();
                        ArenaMan.getLoader().deleteCopy(((ArenaWorld)arena).getWorld().getName());
                    }

                    return;
                }

                for (GamePlayer pl : players) {
                    pl.updateActionBar(locale.getActionStarting(warmup));
                }

                // Because the timer resets on every tick below the minimum, reaching 5 means the
                // countdown ran down with enough players. The winner's world copy then becomes the
                // arena, diamonds are removed from each inventory, and vote is set to null to mark
                // the choice as made.
                if (config.useWorlds() && warmup == 5) {
                    arena = vote.getWinner().initNew();
                    Bukkit.getPluginManager().callEvent(new TagArenaUpdateEvent(arena, this));
                    announce(locale.getVoteWinner(arena.getDisplayName()));
                    for(GamePlayer gp : players) {
                        gp.getPlayer().closeInventory();
                        gp.getPlayer().getInventory().remove(Material.DIAMOND);
                    }
                    vote = null;
                }

                // Plays a click on each of the last six ticks, from warmup 5 down to 0.
                if (warmup <= 5) {
                    for(Player p : getBukkitPlayers()) {
                        p.playSound(p.getLocation(), Sound.BLOCK_LEVER_CLICK, 1.0F, 1.0F);
                    }
                }

                if (warmup == 0) {
                    if (players.size() < PLMIN) {
                        announce(locale.getLowCount());
                        warmup = WARMUP;
                        return;
                    }

                    // The state changes before the INGAME block below runs, so the first round's
                    // taggers are drafted in this same tick.
                    gs = GameManager.GameState.INGAME;
                    Bukkit.getPluginManager().callEvent(new TagStartEvent(this));
                    for (GamePlayer p : players) {
                        if (config.useWorlds()) {
                            // unloadLobby only acts on its first call. It must run before the
                            // teleport so that lobby is null and getSpawn resolves to the arena's
                            // spawn instead of the deleted lobby's.
                            unloadLobby();
                            p.getPlayer().teleport(getSpawn());
                        }

                        p.setIt(false);
                        if (p.hardcore()) {
                            p.getPlayer().sendTitle(locale.getTitleHardcore(), "", 10, 40, 10);
                        }
                        p.updateActionBar("");
                    }
                }
                // The bar shows the value before this decrement: with WARMUP 10 it counts from 10
                // down to 0, and the game starts on the eleventh tick with enough players.
                --warmup;
            }

            if (gs == GameManager.GameState.INGAME) {
                if (numAlive() > 1) {
                    // No tagged players means a new round: the timer is reset and alive/2 taggers
                    // are drawn, capped at MAXTAG. For example, 7 alive with MAXTAG 2 gives 3,
                    // which is capped to 2.
                    if (getNumTagged() == 0) {
                        roundTime = GTIME;
                        int taggers = numAlive() / 2;
                        if (taggers > MAXTAG) {
                            taggers = MAXTAG;
                        }

                        ArrayList<GamePlayer> draft = new ArrayList<>();

                        for (GamePlayer gp : players) {
                            if (gp.isAlive()) {
                                draft.add(gp);
                            }
                        }

                        // Taggers are drawn without replacement from the alive players, so nobody
                        // is picked twice, and alive/2 never exceeds the draft size.
                        while(taggers > 0) {
                            GamePlayer p = draft.get(rand.nextInt(draft.size()));
                            draft.remove(p);
                            p.setIt(true);
                            --taggers;
                        }

                        draft.clear();
                    }

                    if (roundTime != 0) {
                        for (GamePlayer pl : players) {
                            pl.updateActionBar(locale.getActionExplosion(roundTime));
                        }
                    }

                    if (roundTime <= 5) {
                        for(Player p : getBukkitPlayers()) {
                            p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 2.0F, 1.0F);
                        }
                    }

                    // Each tagged player gets a power-4 explosion at their position that sets no
                    // fire and breaks no blocks, and is then killed.
                    if (roundTime == 0) {
                        for(GamePlayer pl : players) {
                            if (pl.isTagged()) {
                                Location playerLoc = pl.getPlayer().getLocation();
                                playerLoc.getWorld().createExplosion(playerLoc.getX(), playerLoc.getY(), playerLoc.getZ(), 4.0F, false, false);
                                pl.kill();
                            }
                        }
                    }
                    --roundTime;
                } else {
                    // One or no alive players ends the match: survivors are untagged and told they
                    // won, and the ENDGAME block below starts the cooldown in this same tick.
                    gs = GameManager.GameState.ENDGAME;
                    for(GamePlayer p : getAlive()) {
                        if (p.isTagged()) {
                            p.setIt(false);
                        }
                        p.getPlayer().sendTitle(locale.getTitleWin(), "", 10, 70, 20);
                        Messenger.playerOut(p.getPlayer(), locale.getWinMessage());
                        p.updateActionBar(locale.getActionWinner(p.getPlayer().getDisplayName()));
                    }

                    announce(locale.getConclude());
                }
            }

            if (gs == GameManager.GameState.ENDGAME) {
                // The cooldown drops by one per tick from COOLDW; with COOLDW 5 the game ends on
                // the sixth ENDGAME tick, when the counter reaches 0.
                if (cooldown == 0) {
                    GameMan.endGame(this);
                }
                --cooldown;
            }
        }
    }
    
    public Boolean join(Player pl) {
        // The checks run in this order, so a player in setup mode gets the setup message even if
        // the game is also full.
        if (Cmd.isInSetup(pl)) {
            Messenger.playerOut(pl, locale.getNoJoinSetup());
            return false;
        } else if (GameMan.isGamePlayer(pl)) {
            Messenger.playerOut(pl, locale.getNoJoinIngame());
            return false;
        } else if (gs != GameManager.GameState.WARMUP) {
            Messenger.playerOut(pl, locale.getNoJoinStarted());
            return false;
        } else if (players.size() >= PLMAX) {
            Messenger.playerOut(pl, locale.getNoJoinFull());
            return false;
        } else {
            // A successful join fires TagJoinEvent and announces the join to all players, the
            // newcomer included.
            players.add(new GamePlayer(pl, this));
            Bukkit.getPluginManager().callEvent(new TagJoinEvent(pl, this));
            announce(locale.getJoinMessage(pl.getDisplayName()));
            return true;
        }
    }
    
    /**
     * Deletes the lobby's world copy, which first moves its players out, and clears lobby so later
     * calls do nothing.
     */
    private void unloadLobby() {
        if (lobby != null) {
            ArenaMan.getLoader().deleteCopy(lobby.getWorld().getName());
            lobby = null;
        }
    }
    
    private int getNumTagged() {
        Integer numTagged = 0;
        for (GamePlayer pl : players) {
            if (pl.isTagged()) {
                numTagged = numTagged + 1;
            }
        }
        return numTagged;
    }
    
    private Set<GamePlayer> getAlive() {
        // Collected into a set, so numAlive counts each GamePlayer object once.
        Set<GamePlayer> alive = new HashSet<>();
        for (GamePlayer pl : players) {
            if (pl.isAlive()) {
                alive.add(pl);
            }
        }
        return alive;
    }
    
    private Set<Player> getBukkitPlayers() {
        Set<Player> pls = new HashSet<>();
        for (GamePlayer gp : players) {
            pls.add(gp.getPlayer());
        }
        return pls;
    }
    
    void announce(String msg) {
        for(Player p : getBukkitPlayers()) {
            Messenger.playerOut(p, msg);
        }
    }
    
    private int numAlive() {
        return getAlive().size();
    }
    
    int getTaskID() {
        return id;
    }
    
    public GameManager.GameState getGameState() {
        return gs;
    }
    
    public Location getSpawn() {
        // Returns the lobby spawn while the lobby copy exists, and the arena's spawn after that.
        if (lobby != null) {
            return lobby.getSpawn();
        } else {
            return arena.getSpawn();
        }
    }
    
    public Location getSpectatorSpawn() {
        return arena.getSpectatorSpawn();
    }
    
    /**
     * Returns the live list itself, so changes made by callers affect this game's roster.
     */
    ArrayList<GamePlayer> getPlayers() {
        return players;
    }
    
    public Integer playerCount() {
        return players.size();
    }
    
    GameVoter getVoter() {
        return this.vote;
    }
    
    @Nullable
    public ArenaWorld getLobby() {
        return lobby;
    }
    
    @Nullable
    public Arena getArena() {
        return arena;
    }
    
    Boolean inWarmup() {
        return gs == GameManager.GameState.WARMUP;
    }
    
    public Boolean isFull() {
        return players.size() >= PLMAX;
    }
}
