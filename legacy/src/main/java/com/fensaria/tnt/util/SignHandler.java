/*
 * Keeps join signs in step with games: each sign block maps to the game it advertises, or to null
 * while it waits for one. Sign locations are loaded from the sign data file and written back
 * whenever a sign is added or removed. Game events refresh the text of the affected signs, and
 * right-clicking a sign bound to a game joins that game. A waiting sign only takes an open game
 * that no other sign already shows.
 */
package com.fensaria.tnt.util;

import com.fensaria.tnt.event.TagArenaUpdateEvent;
import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.event.TagJoinEvent;
import com.fensaria.tnt.event.TagLeaveEvent;
import com.fensaria.tnt.event.TagStartEvent;
import com.fensaria.tnt.game.Game;
import com.fensaria.tnt.game.GameManager;
import com.fensaria.tnt.game.GameState;
import com.fensaria.tnt.io.ConfigData;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.SignData;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

@SuppressWarnings("unused")
public class SignHandler implements Listener {
    /**
     * These are fetched when the handler is built, so FileManager.loadFiles must have run first,
     * or config and sdata are null.
     */
    GameManager GameMan = GameManager.getGameManager();
    ConfigData config = FileManager.getFileManager().getConfigData();
    SignData sdata = FileManager.getFileManager().getSignData();

    private HashMap<Block, Game> signs = new HashMap<>();

    /**
     * Read once. Signs show player counts against it, for example 5/20 with the default config.
     */
    private final int PLMAX = config.getMaxPlayers();

    /**
     * Rebuilds the map from stored locations and skips any whose block is no longer a sign. It
     * then rewrites the file so the skipped entries are dropped.
     */
    public SignHandler(){
        ArrayList<Location> loc = sdata.getSigns();
        for(Location l : loc){
            if(l.getBlock() == null || !(l.getBlock().getState() instanceof Sign)){
                Messenger.consoleOut(ChatColor.RED + "Removed missing join sign from data!");
                continue;
            }

            signs.put(l.getBlock(), null);
            updateSign(l.getBlock().getState());
        }
        saveSignData();

        if(signs.size() > 0) Messenger.consoleOut(ChatColor.AQUA + "Found " + ChatColor.YELLOW + signs.size() + ChatColor.AQUA + " join sign(s)!");
    }

    /**
     * Picks one of three layouts: "Not setup" when the game manager is unusable; "Waiting for open
     * lobby" when no game is bound and no unclaimed open game exists; otherwise the arena name,
     * player count and Ready or Full. Only the last path binds the game to the sign.
     */
    private void updateSign(BlockState bs){
        Game game = signs.get(bs.getBlock());
        Sign sign = (Sign) bs;

        if(!GameMan.isUsable()){
            sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
            sign.setLine(1, ChatColor.RED + "" + ChatColor.BOLD + "⬛ Not setup ⬛");
            sign.update();
            return;
        }

        if(game == null){
            game = GameMan.getOpenGame();

            // containsValue keeps two signs from advertising the same open game. This sign stays
            // unbound and tries again on a later update.
            if(game == null || signs.containsValue(game)) {
                sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
                sign.setLine(1, ChatColor.GRAY + "" + ChatColor.BOLD + "Waiting for");
                sign.setLine(2, ChatColor.GRAY + "" + ChatColor.BOLD + "open lobby");
                sign.setLine(3, "");
                sign.update();
                return;
            }
        }


        sign.setLine(0, ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT-TAG" + ChatColor.GOLD + "] ");
        sign.setLine(1, "Voting");
        if(game.getArenaName() != null) sign.setLine(1, game.getArenaName());
        sign.setLine(2, ChatColor.GRAY + "" + ChatColor.BOLD + game.playerCount() + "/" + PLMAX);
        sign.setLine(3, ChatColor.GREEN + "" + ChatColor.BOLD + "⏺ Ready ⏺");

        if(game.isFull()){
            sign.setLine(3, ChatColor.RED + "" + ChatColor.BOLD + "⏺ Full ⏺");
        }

        // Binding the game here lets onInteract send clicks to it and lets later events find this
        // sign.
        signs.put(sign.getBlock(), game);
        sign.update();
    }

    @EventHandler
    public void onArenaUpdate(TagArenaUpdateEvent e){
        // Only ready arenas trigger a refresh of every sign.
        if(e.getArena().isReady()){
            for(Block b : signs.keySet()) updateSign(b.getState());
        }
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e){
        // Only signs whose first line reads [TntTag], ignoring case, are handled.
        if(!e.getLine(0).equalsIgnoreCase("[TntTag]")) return;

        if(e.getPlayer().hasPermission("tnt.admin")) {
            Messenger.playerOut(e.getPlayer(), ChatColor.GRAY + "Successfully added new join sign!");
            signs.put(e.getBlock(), null);
            updateSign(e.getBlock().getState());
            saveSignData();
            // Cancelling keeps the typed lines from overwriting the text updateSign just wrote. A
            // non-admin's sign is left as typed and is not registered.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void breakSign(BlockBreakEvent e){
        // Removing a registered sign needs tnt.admin. Without it the break is cancelled, so the
        // sign stays.
        if(!signs.containsKey(e.getBlock())) return;

        if(e.getPlayer().hasPermission("tnt.admin")) {
            Messenger.playerOut(e.getPlayer(), ChatColor.GRAY + "Successfully removed join sign!");
            signs.remove(e.getBlock());
            saveSignData();
        } else e.setCancelled(true);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e){
        if(e.getAction() != Action.RIGHT_CLICK_BLOCK || e.getClickedBlock() == null) return;
        if(!(e.getClickedBlock().getState() instanceof Sign)) return;
        // Only signs bound to a game react. Waiting signs and unregistered blocks are ignored.
        if(signs.get(e.getClickedBlock()) == null) return;

        signs.get(e.getClickedBlock()).join(e.getPlayer());
    }

    @EventHandler
    public void onTagStart(TagStartEvent e){
        // A started game's signs are unbound and at once offered another open game.
        for(Block b : signs.keySet()){
            if(e.getGame().equals(signs.get(b))){
                signs.put(b, null);
                updateSign(b.getState());
            }
        }
    }

    @EventHandler
    public void onTagEnd(TagEndEvent e){
        for(Block b : signs.keySet()){
            // After a game ends, each waiting sign is refreshed, since an open game may now exist.
            if(signs.get(b) == null){
                updateSign(b.getState());
            }
        }
    }

    @EventHandler
    public void onTagJoin(TagJoinEvent e){
        // Only joins during warmup refresh signs, updating the count on signs bound to that game.
        if(e.getGame().getGameState() == GameState.WARMUP){
            for(Block b : signs.keySet()){
                if(signs.get(b) != null && signs.get(b).equals(e.getGame())){
                    updateSign(b.getState());
                }
            }
        }
    }

    @EventHandler
    public void onTagLeave(TagLeaveEvent e){
        // Mirrors onTagJoin, so counts drop as players leave during warmup.
        if(e.getGame().getGameState() == GameState.WARMUP){
            for(Block b : signs.keySet()){
                if(signs.get(b) != null && signs.get(b).equals(e.getGame())){
                    updateSign(b.getState());
                }
            }
        }
    }


    /**
     * Rewrites the stored list with the location of every registered sign.
     */
    private void saveSignData(){
        ArrayList<Location> loc = new ArrayList<>();
        for(Block b : signs.keySet()){
            loc.add(b.getLocation());
        }

        sdata.setSigns(loc);
    }
}
