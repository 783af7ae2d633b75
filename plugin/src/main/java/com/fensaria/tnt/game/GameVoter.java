package com.fensaria.tnt.game;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.arena.ArenaWorld;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.LocaleData;
import com.fensaria.tnt.util.Messenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The GameVoter class lets the players of a game in world mode vote for the map they play in.
 *
 */
class GameVoter {

    //----------------- Constructor ---------------------------

    /**
     * The arenas to vote for are the arena worlds that are open now.
     */
    GameVoter() {
        // Every open arena is cast to ArenaWorld, so a voter only works when the open arenas are
        // arena worlds.
        for (Arena a : ArenaManager.getArenaManager().getOpenArenas())
            arenas.add((ArenaWorld) a);
    }

    //----------------- Variable Declarations ---------------------------

    private final LocaleData locale = FileManager.getFileManager().getLocaleData();
    private final ArrayList<ArenaWorld> arenas = new ArrayList<>();
    private final HashMap<GamePlayer, ArenaWorld> votes = new HashMap<>();
    private final Random rand = new Random();

    //----------------- Package Functions ---------------------------

    /**
     * Opens the vote menu: a row of maps, one for each arena, above a row of panes,
     * lime under the map this player voted for and black under the others.
     *
     * @param gp GamePlayer
     */
    void openInventory(GamePlayer gp) {
        // Each row of up to nine maps gets a pane row below it, so the size is rows times 18. For
        // example, 10 arenas give (10 + 8) / 9 = 2 rows, which is 36 slots.
        Inventory menu = Bukkit.createInventory(null, (arenas.size() + 8) / 9 * 18, locale.getVoteMenuTitle());
        for (int i = 0; i < arenas.size(); i++) {
            ArenaWorld arena = arenas.get(i);
            boolean voted = arena.equals(votes.get(gp));

            ItemStack map = Main.getVersion().getFilledMap();
            ItemMeta meta = map.getItemMeta();
            meta.setDisplayName(arena.getDisplayName());
            if (voted) meta.addEnchant((Enchantment) Main.getVersion().getGlow(Main.getPlugin()), 1, true);
            map.setItemMeta(meta);

            ItemStack pane = voted ? Main.getVersion().getLimePane() : Main.getVersion().getBlackPane();
            meta = pane.getItemMeta();
            meta.setDisplayName(arena.getDisplayName());
            pane.setItemMeta(meta);

            // Arena i sits in row pair i / 9. For example, i = 10 gives map slot 19 and pane slot
            // 28.
            int slot = i / 9 * 18 + i % 9;
            menu.setItem(slot, map);
            menu.setItem(slot + 9, pane);
        }
        gp.getPlayer().openInventory(menu);
    }

    /**
     * Moves the vote of a player to the arena of the clicked slot.
     *
     * @param gp   GamePlayer
     * @param slot slot of a map or pane in the vote menu
     */
    void addVote(GamePlayer gp, int slot) {
        // This is the inverse of the slot layout: a map slot and the pane below it give the same
        // index. For example, slot 19 or 28 gives 1 * 9 + 1 = 10.
        ArenaWorld arena = arenas.get(slot / 18 * 9 + slot % 9);

        // Voting again for the current choice changes nothing.
        if (arena.equals(votes.get(gp))) {
            Messenger.playerOut(gp.getPlayer(), locale.getNoVote());
        } else {
            votes.put(gp, arena);
            // The count is the voters now on this arena, including this one. The menu reopens so
            // the lime pane moves.
            Messenger.playerOut(gp.getPlayer(), locale.getMapVote(Collections.frequency(votes.values(), arena)));
            openInventory(gp);
        }
    }

    /**
     * Drops the vote of a player.
     *
     * @param gp GamePlayer
     */
    void removeVote(GamePlayer gp) {
        votes.remove(gp);
    }

    /**
     * The arena with the most votes, a random one of the best when tied.
     *
     * @return ArenaWorld
     */
    ArenaWorld getWinner() {
        ArrayList<ArenaWorld> best = new ArrayList<>();
        // most starts at 0, so with no votes every arena ties and the winner is random. At least
        // one arena is required, because an empty list makes nextInt(0) throw.
        int most = 0;
        for (ArenaWorld arena : arenas) {
            int count = Collections.frequency(votes.values(), arena);
            if (count > most) {
                most = count;
                // A new highest count restarts the list, and the check below then adds this arena.
                best.clear();
            }
            if (count == most) best.add(arena);
        }
        return best.get(rand.nextInt(best.size()));
    }
}
