/*
 * Runs tag games on a Bukkit server. A single instance, created the first time getGameManager is
 * called, loads arenas from the stored arena data and hands out joinable games, up to a configured
 * number of games at once. Each event handler first checks whether the player is in any tracked
 * game, using getGamePlayer or getPlayers, and then cancels or changes the event. A game is
 * dropped from the list when a TagEndEvent fires. Arena registration by name and arena removal
 * both write the whole arena list back through the file manager.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.io.ArenaData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused")
public class GameManager implements Listener
{
    /**
     * Shared instance. It is created on the first getGameManager call and returned from then on.
     */
    private static GameManager GameMan;
    public static GameManager getGameManager() {
        if(GameMan == null) {
            GameMan = new GameManager();
            // init runs only once, when the instance is created. A false result only logs a
            // message; the instance is still returned, and isUsable then reports false.
            if(!GameMan.init())
                Messenger.consoleOut(ChatColor.RED + "No arena data found!");
        }
        return GameMan;
    }

    private ArenaData arenaData;
    private ArrayList<Arena> arenas;
    private ArrayList<Game> games;
    /**
     * The most games that may exist at once. It is read from the config once, at construction.
     */
    private final Integer ins;

    public GameManager() {
        arenaData = FileManager.getFileManager().getArenaData();
        arenas = new ArrayList<>();
        games = new ArrayList<>();
        ins = FileManager.getFileManager().getConfigData().getNumofInstances();
    }

    /**
     * Registers the loaded arenas without saving them, and returns false only when none were
     * loaded. It counts the ready arenas and warns about each one that is not ready. For example,
     * three arenas, one missing a spawn, give one warning and "Found 2".
     */
    private boolean init() {
        for(Arena arena : arenaData.getArenas()) {
            registerArena(arena);
        }
        if(arenas.isEmpty()) {
            return false;
        }
        int i = 0;
        for(Arena arena : arenas) {
            if(arena.isReady())
                i++;
            else
                Messenger.consoleOut(ChatColor.RED + "Arena " + ChatColor.YELLOW + arena.getName() + " " + ChatColor.RED + "is not ready yet, make sure both spawns are set!");
        }
        Messenger.consoleOut(ChatColor.AQUA + "Found " + ChatColor.YELLOW + i + ChatColor.AQUA + " arena(s) ready to be played!");
        return true;
    }

    @Nullable
    public Game getOpenGame() {
        // Checks run in this order: no ready arena, then no free arena, then an existing joinable
        // game, then the instance cap. With ins = 2 and two INGAME games, the result is null even
        // though an arena is free.
        if(!this.isUsable())
            return null;
        Arena ar = this.getOpenArena();
        if(ar == null)
            return null;

        for(Game game : games) {
            // A waiting game that still has room is reused before a new one is created.
            if(game.getGameState().equals(GameState.WARMUP) && !game.isFull())
                return game;
        }

        if(games.size() >= ins)
            return null;

        Game game = new Game();
        games.add(game);
        return game;
    }

    @Nullable
    Arena getOpenArena() {
        for(Arena arena : arenas) {
            if(!arena.isInUse()) {
                return arena;
            }
        }
        return null;
    }

    @EventHandler
    public void onBreakBlockEvent(BlockBreakEvent e) {
        if(getGamePlayer(e.getPlayer()) != null)
            e.setCancelled(true);
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        if(getGamePlayer(e.getPlayer()) != null)
            getGamePlayer(e.getPlayer()).leave();
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent e) {
        if(e.getEntity() == null || e.getDamager() == null)
            return;

        if(!(e.getEntity() instanceof Player) || !(e.getDamager() instanceof Player))
            return;

        // Both players must belong to a tracked game; otherwise the hit is left to other handlers.
        if(getGamePlayer((Player) e.getDamager()) == null || getGamePlayer((Player) e.getEntity()) == null)
            return;

        GamePlayer victim = getGamePlayer((Player) e.getEntity());
        GamePlayer tagger = getGamePlayer((Player) e.getDamager());

        Game game = tagger.getGame();

        if(!game.equals(victim.getGame()))
            return;

        // The tag passes only from the player who is it to a living player who is not. Blindness
        // lasts 60 ticks in hardcore and 30 otherwise, that is 3 s or 1.5 s at 20 ticks per
        // second. Knockback uses the tagger's facing direction scaled by 1.25, with the vertical
        // part forced to 0.5.
        if(tagger.isIt() && !victim.isIt() && victim.isAlive()) {
            tagger.setIt(false);
            victim.setIt(true);
            int time = (victim.hardcore()) ? (60) : (30);
            victim.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, time, 0));
            Vector knockbackVector = tagger.getPlayer().getLocation().getDirection().multiply(1.25).setY(0.5);
            victim.getPlayer().setVelocity(knockbackVector);
            return;
        }
        // Any other hit between players in the same game deals no damage. It is cancelled unless
        // punching is enabled in the config and the game is INGAME.
        e.setDamage(0);
        e.setCancelled(
            (!FileManager.getFileManager().getConfigData().canPunch()) ||
            (game.getGameState() != GameState.INGAME))
        ;
    }

    @EventHandler
    public void dropItem(PlayerDropItemEvent e) {
        // OR-ing with isCancelled keeps a cancellation set by an earlier handler.
        e.setCancelled(e.isCancelled() || this.getPlayers().contains(e.getPlayer()));
    }

    @EventHandler
    public void dropItem(PlayerSwapHandItemsEvent e) {
        e.setCancelled(e.isCancelled() || this.getPlayers().contains(e.getPlayer()));
    }

    @EventHandler
    public void onItemMove(InventoryClickEvent e) {
        e.setCancelled(e.isCancelled() || this.getPlayers().contains(e.getWhoClicked()));
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e){
        if(e.getEntity() instanceof Player){
            // getPlayers returns Player objects, so the entity is matched against them directly.
            if(this.getPlayers().contains(e.getEntity())){
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent e) {
        if(e.getEntity() instanceof Player)
            e.setCancelled(e.isCancelled() || this.getPlayers().contains(e.getEntity()));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Any interaction by a game player holding an item is cancelled, including left clicks and
        // items other than the two controls.
        if(!this.getPlayers().contains(e.getPlayer()))
            return;

        if(e.getItem() == null)
            return;

        if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            GamePlayer pl = getGamePlayer(e.getPlayer());

            // The slime ball and the dyes are the controls that GamePlayer places in hotbar slots
            // 8 and 0.
            if(e.getItem().getType().equals(Material.SLIME_BALL)) {
                pl.leave();
            }

            if(e.getItem().getType().equals(Material.GRAY_DYE) || e.getItem().getType().equals(Material.LIME_DYE)) {
                pl.setHardcore(!pl.hardcore());
            }
        }
        e.setCancelled(true);
    }

    @EventHandler
    public void onGameEnd(TagEndEvent e) {
        // Removing the ended game frees a slot under the ins cap that getOpenGame checks.
        games.remove(e.getGame());
    }

    @Nullable
    public GamePlayer getGamePlayer(Player pl) {
        for(Game game : games) {
            for(GamePlayer player : game.getPlayers())
                if(player.getPlayer().getUniqueId().equals(pl.getUniqueId()))
                    return player;
        }
        return null;
    }

    public Set<Player> getPlayers() {
        // A new set is built on every call, so each event check rescans all games.
        Set<Player> pls = new HashSet<>();
        for(Game g : games) {
            for (GamePlayer pl : g.getPlayers())
                pls.add(pl.getPlayer());
        }
        return pls;
    }

    /**
     * Reports whether at least one arena has both spawns set.
     */
    public Boolean isUsable() {
        for(Arena arena : arenas) {
            if(arena.isReady())
                return true;
        }
        return false;
    }

    public void endAll() {
        for(Game game : games) {
            game.end();
        }
    }

    /**
     * Adds the arena without saving and without checking for a duplicate name. init uses this
     * overload for arenas already loaded from the file.
     */
    public void registerArena(Arena arena) {
        arenas.add(arena);
    }

    /**
     * The new arena is added, then the whole list is saved.
     */
    public void registerArena(@NotNull String name, Location spawn, Location spectatorSpawn) {
        arenas.add(new Arena(name, spawn, spectatorSpawn));
        FileManager.getFileManager().getArenaData().saveArenas(arenas);
    }

    public Boolean unregisterArena(Arena arena) {
        // An arena in use is refused with false. Otherwise it is removed and the list is saved.
        if(arena.isInUse())
            return false;
        arenas.remove(arena);
        arena = null;
        FileManager.getFileManager().getArenaData().saveArenas(arenas);
        return true;
    }

    @Nullable
    public Arena getArena(String name) {
        for(Arena arena : arenas) {
            if(arena.getName().equals(name))
                return arena;
        }
        return null;
    }
}
