package com.fensaria.tnt.game;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Multi-game listener. Each handler acts only on players GameMan knows as game players.
 */
public class GameListener implements Listener {
    private final GameManager GameMan = GameManager.getGameManager();

    /**
     * Disable player from interacting with blocks
     * Disables other plugins from limiting plugin interactivity
     *
     * @param e BlockBreakEvent
     */
    @EventHandler
    public void onBreakBlockEvent(BlockBreakEvent e) {
        // OR-ing keeps cancellations from other plugins and always blocks game players.
        e.setCancelled(e.isCancelled() || GameMan.isGamePlayer(e.getPlayer()));
    }

    /**
     * Disables game players from receiving damage
     * Disables other plugins from limiting plugin interactivity
     *
     * @param e EntityDamageEvent
     */
    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // && binds tighter than ||, so only players in a game are protected.
        e.setCancelled(e.isCancelled() || e.getEntity() instanceof Player && GameMan.isGamePlayer(e.getEntity()));
    }

    /**
     * Disables player respawn screen
     * Sends the player back to the game spawn
     *
     * @param e PlayerDeathEvent
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        if (GameMan.isGamePlayer(e.getEntity())) {
            // Respawning at once skips the death screen. The player then goes to the game spawn,
            // which is the lobby spawn while a lobby exists.
            e.getEntity().spigot().respawn();
            e.getEntity().teleport(GameMan.getGamePlayer(e.getEntity()).getGame().getSpawn());
        }
    }

    /**
     * Teleports player back to spawn point if they fall below the limit during warmup
     * Only applies if the server is using seperate worlds
     *
     * @param e PlayerMoveEvent
     */
    @EventHandler
    public void onFall(PlayerMoveEvent e) {
        Player pl = e.getPlayer();
        ConfigData config = FileManager.getFileManager().getConfigData();

        if (config.useWorlds() && GameMan.isGamePlayer(pl)) {
            // Only during warmup in world mode. A player who falls below the configured Y is sent
            // back to spawn.
            if (GameMan.getGamePlayer(pl).getGame().inWarmup())
                if (pl.getLocation().getY() < config.getFallLimit().intValue())
                    e.getPlayer().teleport(GameMan.getGamePlayer(e.getPlayer()).getGame().getSpawn());
        }
    }

    /**
     * Disable food loss from exercise
     * Disables other plugins from limiting plugin interactivity
     *
     * @param e FoodLevelChangeEvent
     */
    @EventHandler
    public void onFood(FoodLevelChangeEvent e) {
        e.setCancelled(e.isCancelled() || GameMan.isGamePlayer(e.getEntity()));
    }

    /**
     * Passes the TNT from a tagged player to an untagged player in the same game
     * Other hits deal no damage and are cancelled unless punching is enabled and the game is in progress
     *
     * @param e EntityDamageByEntityEvent
     */
    @EventHandler
    public void onHit(EntityDamageByEntityEvent e) {
        if (e.getEntity() != null && e.getDamager() != null)
            if (GameMan.isGamePlayer(e.getDamager()) && GameMan.isGamePlayer(e.getEntity())) {
                GamePlayer tagger = GameMan.getGamePlayer((Player) e.getDamager()),
                           victim = GameMan.getGamePlayer((Player) e.getEntity());
                Game game = tagger.getGame();

                // Hits between players in different games are left untouched.
                if (game.equals(victim.getGame())) {
                    // The victim must be alive, so eliminated players cannot receive the TNT.
                    if (tagger.isTagged() && !victim.isTagged() && victim.isAlive()) {
                        tagger.setIt(false);
                        victim.setIt(true);
                        // Ticks of blindness: 60 (3 s) in hardcore, otherwise 30 (1.5 s).
                        victim.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, victim.hardcore() ? 60 : 30, 0));
                        victim.getPlayer().setVelocity(tagger.getPlayer().getLocation().getDirection().multiply(1.25).setY(0.5));
                    } else {
                        e.setDamage(0);
                        // Other hits do no damage. They go through, for knockback, only when
                        // punching is enabled and the game is running.
                        e.setCancelled(!FileManager.getFileManager().getConfigData().canPunch() || game.getGameState() != GameManager.GameState.INGAME);
                    }
                }
            }
    }

    /**
     * Click to leave, vote and hardcore toggle item functionality
     *
     * @param e PlayerInteractEvent
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // The interact event fires once per hand. Ignoring the off hand keeps one click from
        // acting twice.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (GameMan.isGamePlayer(e.getPlayer()) && e.getItem() != null
                && (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            GamePlayer pl = GameMan.getGamePlayer(e.getPlayer());

            if (e.getItem().getType() == Material.SLIME_BALL)
                pl.leave();
            else if (e.getItem().getType() == Material.DIAMOND)
                pl.getGame().getVoter().openInventory(pl);
            else if (e.getItem().getType() == Main.getVersion().getGrayDye().getType() ||
                    e.getItem().getType() == Main.getVersion().getLimeDye().getType()) {
                pl.switchHardcore();
            }

            // Cancelled after any handled right-click so the item's normal use does not happen.
            e.setCancelled(true);
        }
    }

    /**
     * Prevents the player from interacting with their inventory or moving items.
     * Registers votes made in the vote menu.
     *
     * @param e InventoryClickEvent
     */
    @EventHandler
    public void onInvetoryClick(InventoryClickEvent e) {
        // Game players can never move inventory items. The vote menu is recognised by its title.
        if (GameMan.isGamePlayer(e.getWhoClicked())) {
            e.setCancelled(true);
            if (e.getView().getTitle().equals(FileManager.getFileManager().getLocaleData().getVoteMenuTitle())) {
                if (e.getCurrentItem() != null) {
                    // Only map and pane items count as votes. The clicked slot index is the choice
                    // passed to the voter.
                    if (!e.getCurrentItem().getType().equals(Main.getVersion().getFilledMap().getType()) &&
                            !e.getCurrentItem().getType().equals(Main.getVersion().getBlackPane().getType()) &&
                            !e.getCurrentItem().getType().equals(Main.getVersion().getLimePane().getType()))
                        return;
                    GamePlayer gp = GameMan.getGamePlayer((Player) e.getWhoClicked());
                    gp.getGame().getVoter().addVote(gp, e.getSlot());
                }
            }
        }
    }

    /**
     * Prevents the player from dropping and item
     *
     * @param e PlayerDropItemEvent
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        e.setCancelled(e.isCancelled() || GameMan.isGamePlayer(e.getPlayer()));
    }

    /**
     * Prevents player from swapping items through the use of the hotkey
     *
     * @param e PlayerSwapHandItemsEvent
     */
    @EventHandler
    public void onItemSwap(PlayerSwapHandItemsEvent e) {
        // Blocks moving items between hands with the swap hotkey.
        e.setCancelled(e.isCancelled() || GameMan.isGamePlayer(e.getPlayer()));
    }

    /**
     * Remove player from game if they leave during play
     *
     * @param e PlayerQuitEvent
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        if (GameMan.isGamePlayer(e.getPlayer()))
            GameMan.getGamePlayer(e.getPlayer()).leave();
    }
}
