package com.fensaria.tnt.game;

import com.fensaria.tnt.Main;
import com.fensaria.tnt.event.TagLeaveEvent;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.io.LocaleData;
import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.PlayerState;

import java.util.HashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.Sound;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The GamePlayer class provides a lot of the functionality for a player in a game.
 *
 */
class GamePlayer {

    //----------------- Constructor ---------------------------

    /**
     * Class manager for the player.
     * Actively kept in a map here assisting the class's interactions.
     *
     * @param player Bukkit player object
     * @param game   Associated game
     */
    GamePlayer(Player player, Game game) {
        this.pl = player;
        this.game = game;

        // Register first, then snapshot. PlayerState must capture location, inventory and stats
        // before the teleport and resets below overwrite them, and it writes that snapshot to
        // player data.
        playerMap.put(pl, this);
        ps = new PlayerState(pl);

        pl.teleport(game.getSpawn());
        pl.closeInventory();
        pl.getInventory().clear();
        pl.setHealth(20);
        pl.setFoodLevel(20);
        pl.setLevel(0);
        pl.setExp(0);

        // Prevent player from interacting with blocks
        pl.setGameMode(GameMode.ADVENTURE);

        // Prevent vacuuming up other items with tnt
        pl.setCanPickupItems(false);

        // Remove all potion effects the player had previously had on them.
        for (PotionEffect pe : pl.getActivePotionEffects()) pl.removePotionEffect(pe.getType());

        // Create leave item
        ItemStack leave = new ItemStack(Material.SLIME_BALL);
        ItemMeta iMeta = leave.getItemMeta();
        iMeta.setDisplayName(locale.getItemLeave());
        leave.setItemMeta(iMeta);

        // Setup vote tool
        if (game.getVoter() != null) {
            ItemStack vote = new ItemStack(Material.DIAMOND);
            iMeta = vote.getItemMeta();
            iMeta.setDisplayName(locale.getItemVote());
            vote.setItemMeta(iMeta);
            // Hotbar layout: slot 0 holds the hardcore toggle, slot 1 the vote tool (only when
            // there is a voter), and slot 8 the leave item. switchHardcore rewrites slot 0.
            pl.getInventory().setItem(1, vote);
        }

        // Setup hardcore item
        ItemStack dye = Main.getVersion().getGrayDye();
        iMeta = dye.getItemMeta();
        iMeta.setDisplayName(locale.getItemHardcore(false));
        dye.setItemMeta(iMeta);
        pl.getInventory().setItem(0, dye);

        pl.getInventory().setItem(8, leave);
        pl.updateInventory();
    }

    //----------------- Variable Declarations ---------------------------

    private final LocaleData locale = FileManager.getFileManager().getLocaleData();
    /**
     * This map is shared by every game and keyed by Player, so a player maps to at most one
     * GamePlayer at a time.
     */
    private static HashMap<Player, GamePlayer> playerMap = new HashMap<>();

    private final Player pl;
    private final Game game;
    private final PlayerState ps;
    private Boolean alive = true, tagged = false, hcore = false;

    //----------------- Public Functions ---------------------------

    /**
     * Restore player to previous state and deal with callbacks
     */
    void leave() {
        // Game-side state is undone before restore. The vote is dropped and game potion effects
        // are stripped, so restore only re-adds the saved ones.
        if (game.getVoter() != null) game.getVoter().removeVote(this);
        for (PotionEffect pe : pl.getActivePotionEffects()) pl.removePotionEffect(pe.getType());
        this.ps.restore();
        // The player is removed from the game and the map before the event and the broadcast.
        // Listeners then see the player gone, and the broadcast skips them.
        this.game.getPlayers().remove(this);
        playerMap.remove(this.pl);

        Bukkit.getPluginManager().callEvent(new TagLeaveEvent(pl, game));

        // Others are told only during INGAME, while the leaving player always gets the personal
        // message.
        if (game.getGameState().equals(GameManager.GameState.INGAME))
            for (GamePlayer p : game.getPlayers())
                Messenger.playerOut(p.getPlayer(), locale.getLeaveMessage(pl.getDisplayName()));

        Messenger.playerOut(pl, locale.getPersonalLeaveMessage());
    }

    /**
     * True grants the player TNT tasks
     * False removes all benefits the player had while being the TNT
     *
     * @param it should player be TNT
     */
    void setIt(Boolean it) {
        // When untagging, the note plays only if the player was tagged. Clearing empties every
        // slot, including the hardcore, vote and leave items.
        if (!it) {
            if (tagged) pl.playNote(pl.getLocation(), Instrument.PIANO, Note.sharp(1, Note.Tone.F));
            pl.getInventory().clear();
            pl.removePotionEffect(PotionEffectType.SPEED);

            int amp = hcore ? 0 : 2;

            // A duration of Integer.MAX_VALUE ticks keeps the effect on until it is removed.
            pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));
            tagged = it;
            return;
        }

        tagged = it;
        Color c = hcore ? Color.BLACK : Color.RED;

        ItemStack boot = new ItemStack(Material.LEATHER_BOOTS);
        ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
        ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
        // One meta is applied to all three pieces, so they share colour and unbreakability. Black
        // marks hardcore and red marks normal.
        LeatherArmorMeta meta = (LeatherArmorMeta) boot.getItemMeta();

        meta.setColor(c);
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
        tnm.setDisplayName(locale.getItemTnt());
        tn.setItemMeta(tnm);
        // This fills the whole hotbar, slots 0 to 8, replacing the hardcore, vote and leave items.
        for (int i = 0; i < 9; i++) pl.getInventory().setItem(i, tn);

        // Tagged speed is Speed III in hardcore and Speed IV otherwise, one level above the
        // untagged speed.
        int amp = hcore ? 2 : 3;

        // Speed is removed first so the new amplifier applies whatever speed the player had.
        pl.removePotionEffect(PotionEffectType.SPEED);
        pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));

        // Notify players and spawn firework
        pl.playSound(pl.getLocation(), Sound.BLOCK_ANVIL_LAND, 1, 1);
        Messenger.playerOut(pl, this.locale.getPersonalTagged());
        game.announce(locale.getTagged(pl.getDisplayName()));
        Firework fw = pl.getWorld().spawn(pl.getLocation(), Firework.class);
        FireworkMeta fm = fw.getFireworkMeta();
        fm.setPower(1);
        fm.addEffects(FireworkEffect.builder().withColor(Color.RED).withFade(Color.WHITE).flicker(true).build());
        fw.setFireworkMeta(fm);
    }

    /**
     * Is TNTPlayer currently TNT
     *
     * @return boolean
     */
    Boolean isTagged() {
        return tagged;
    }

    /**
     * Switches hardcore mode on and off
     * Updates on next tick to prevent the switch from being captured as a right click
     */
    void switchHardcore() {
        // hcore flips at once, so hardcore() and setIt see the new mode before the slot changes
        // one tick later.
        this.hcore = !hcore;

        // Update the item
        ItemStack item = hcore ? Main.getVersion().getLimeDye() : Main.getVersion().getGrayDye();
        ItemMeta im = item.getItemMeta();
        im.setDisplayName(locale.getItemHardcore(hcore));
        item.setItemMeta(im);
        // Update the inventory slot in a tick
        Bukkit.getScheduler().scheduleSyncDelayedTask(Main.getPlugin(), new Runnable() {
            @Override
            public void run() {
                // hcore is read when the task runs, so the message shows the mode at that tick.
                pl.getInventory().setItem(0, item);
                pl.updateInventory();
                Messenger.playerOut(pl, locale.getHardcore(hcore));
            }
        }, 1);
    }

    /**
     * Is TNTPlayer on hardcore mode
     *
     * @return boolean
     */
    Boolean hardcore() {
        return hcore;
    }

    /**
     * Destroys the player as if they had been killed, remove all benefits that come with being the TNT
     */
    void kill() {
        // tagged is set directly instead of calling setIt(false), so no untag note plays and no
        // speed is re-added.
        this.alive = false;
        this.tagged = false;
        Messenger.playerOut(pl, locale.getElimination());
        Messenger.playerOut(pl, locale.getExitTip());

        pl.teleport(game.getSpectatorSpawn());
        pl.removePotionEffect(PotionEffectType.SPEED);
        pl.removePotionEffect(PotionEffectType.BLINDNESS);
        pl.getInventory().clear();
        // Flight follows the server's allow-flight setting. The player is left invisible and
        // non-colliding at the spectator spawn.
        pl.setAllowFlight(Bukkit.getAllowFlight());
        pl.setFlying(Bukkit.getAllowFlight());
        pl.setCanPickupItems(false);
        pl.setCollidable(false);

        pl.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));

        pl.setGameMode(GameMode.ADVENTURE);
    }

    /**
     * Is the player currently not dead
     *
     * @return boolean
     */
    Boolean isAlive() {
        return alive;
    }

    /**
     * The plugin's outstanding player manager
     *
     * @return HashMap
     */
    static HashMap<Player, GamePlayer> getPlayerMap() {
        return playerMap;
    }

    Game getGame() {
        return game;
    }

    Player getPlayer() {
        return pl;
    }

    /**
     * Update action bar message for current GamePlayer
     *
     * @param msg Message
     */
    void updateActionBar(String msg) {
        // Colour codes are translated first, because the TextComponent takes the text as given.
        msg = Messenger.toColorString(msg);
        pl.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
    }
}
