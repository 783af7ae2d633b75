/*
 * Wraps a Bukkit player taking part in one Game. The constructor saves the player's state into a
 * PlayerState, then resets health, food, experience, effects and inventory. It teleports the
 * player to the game spawn and gives a hardcore toggle dye and a leave slime ball; leave later
 * restores the saved state. setIt, setHardcore and setAlive hold the flags that the game manager's
 * hit and interact handlers read, and each also updates the inventory, speed effects or position
 * to match.
 */
package com.fensaria.tnt.game;

import com.fensaria.tnt.event.TagLeaveEvent;
import com.fensaria.tnt.util.Messenger;
import com.fensaria.tnt.util.PlayerState;

import net.md_5.bungee.api.ChatColor;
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

public class GamePlayer {

    private final Player pl;
    private final Game game;
    /**
     * The snapshot is taken before any reset below, so restore brings back the player's state from
     * before joining.
     */
    private final PlayerState ps;

    /**
     * Every player joins alive, not it, and with hardcore off.
     */
    private Boolean alive = true;
    private Boolean isIt = false;
    private Boolean hcore = false;

    GamePlayer(Player player, Game game) {
        pl = player;
        this.game = game;
        this.ps = new PlayerState(pl);
        pl.closeInventory();
        pl.getInventory().clear();
        this.clearPotions();
        pl.setHealth(20);
        pl.setFoodLevel(20);
        pl.setLevel(0);
        pl.setExp(0);
        pl.setGameMode(GameMode.ADVENTURE);
        pl.setCanPickupItems(false);
        pl.teleport(game.getSpawn());

        ItemStack leave = new ItemStack(Material.SLIME_BALL);
        ItemMeta iMeta = leave.getItemMeta();
        iMeta.setDisplayName(ChatColor.RED + "Leave Game");
        leave.setItemMeta(iMeta);

        ItemStack dye = new ItemStack(Material.GRAY_DYE);
        iMeta = dye.getItemMeta();
        iMeta.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" +
                ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.RED + "Off");
        dye.setItemMeta(iMeta);
        // The dye goes in slot 0 and the leave item in slot 8. GameManager.onInteract looks for
        // these by material.
        pl.getInventory().setItem(0, dye);
        pl.getInventory().setItem(8, leave);
        pl.updateInventory();
    }

    public void leave() {
        // Effects are cleared before the snapshot is restored. The player is removed from the game
        // list before the broadcast loop, so the leaver is not sent the "has left" line. That line
        // goes out only while the game is INGAME.
        this.clearPotions();
        ps.restore();
        game.getPlayers().remove(this);
        Bukkit.getPluginManager().callEvent(new TagLeaveEvent(pl, game));
        if(game.getGameState().equals(GameState.INGAME))
            for(GamePlayer player : game.getPlayers())
                Messenger.playerOut(player.getPlayer(), pl.getDisplayName() + ChatColor.GRAY + " has left the game!");
        Messenger.playerOut(pl, ChatColor.GRAY + "You left the game");
    }

    void setIt(Boolean it) {
        // Clearing "it" plays a note only if the player was it. It wipes the whole inventory,
        // including both control items, and swaps speed for amplifier 0 in hardcore or 2
        // otherwise, lasting Integer.MAX_VALUE ticks.
        if(!it) {
            if(isIt) {
                pl.playNote(pl.getLocation(), Instrument.PIANO, Note.sharp(1, Note.Tone.F));
            }
            pl.getInventory().clear();
            pl.removePotionEffect(PotionEffectType.SPEED);
            int amp = (hcore) ? (0) : (2);
            pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));
            isIt = it;
            return;
        }
        isIt = it;
        Color color = (hcore) ? (Color.BLACK) : (Color.RED);
        ItemStack boot = new ItemStack(Material.LEATHER_BOOTS),
            chest = new ItemStack(Material.LEATHER_CHESTPLATE),
            legs = new ItemStack(Material.LEATHER_LEGGINGS);
        // One meta object, coloured black in hardcore and red otherwise, is applied to all three
        // armour pieces.
        LeatherArmorMeta meta = (LeatherArmorMeta) boot.getItemMeta();
        meta.setColor(color);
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
        // All nine hotbar slots get TNT, which replaces the dye and the leave item.
        for(int i = 0; i < 9; i++)
            pl.getInventory().setItem(i, tn);
        int amp = (hcore) ? (2) : (3); /* amp 3 = level 4 */
        pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, amp));
        pl.playSound(pl.getLocation(), Sound.BLOCK_ANVIL_LAND, 1f, 1f);
        Messenger.playerOut(pl, ChatColor.RED + "" + ChatColor.BOLD + "YOU'RE IT!");
        game.announce(ChatColor.RED + "" + ChatColor.BOLD + pl.getDisplayName() + ChatColor.RESET + "" + ChatColor.GRAY + " is IT!");
        // A power-1 firework is spawned at the tagged player's location.
        Firework fw = pl.getWorld().spawn(pl.getLocation(), Firework.class);
        FireworkMeta fm = fw.getFireworkMeta();
        fm.setPower(1);
        fm.addEffects(FireworkEffect.builder().withColor(Color.RED).withFade(Color.WHITE).flicker(true).build());
        fw.setFireworkMeta(fm);
    }

    Boolean isIt() {
        return isIt;
    }

    /**
     * The dye in slot 0 switches between gray and lime, so onInteract's material check matches it
     * again on the next toggle. The speed effect from setIt is not changed here.
     */
    void setHardcore(Boolean hardcore) {
        String msg;
        ItemStack item;
        ItemMeta im;
        if(!hardcore) {
            msg = ChatColor.GRAY + "Hardcore mode " + ChatColor.RED + "off";
            item = new ItemStack(Material.GRAY_DYE);
            im = item.getItemMeta();
            im.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" +
                    ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.RED + "Off");
        } else {
            msg = ChatColor.GRAY + "Hardcore mode " + ChatColor.GREEN + "on";
            item = new ItemStack(Material.LIME_DYE);
            im = item.getItemMeta();
            im.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "Hardcore Mode" +
                    ChatColor.RESET + "" + ChatColor.GRAY + " = " + ChatColor.GREEN + "On");
        }
        item.setItemMeta(im);
        hcore = hardcore;
        Messenger.playerOut(pl, msg);
        pl.getInventory().setItem(0, item);
        pl.updateInventory();
    }

    Boolean hardcore() {
        return hcore;
    }

    void setAlive(Boolean alive) {
        // Every call, whatever the argument, clears "it", sends the elimination messages and turns
        // the player into a spectator. The player is teleported to the spectator spawn, their
        // inventory is emptied, and they are made invisible and non-collidable.
        this.alive = alive;
        isIt = false;
        Messenger.playerOut(pl, ChatColor.GRAY + "You have been " + ChatColor.RED + "eliminated");
        Messenger.playerOut(pl, ChatColor.GRAY + "Type '/tnt leave' to exit!");
        pl.teleport(game.getSpectatorSpawn());
        pl.removePotionEffect(PotionEffectType.SPEED);
        pl.removePotionEffect(PotionEffectType.BLINDNESS);
        pl.getInventory().clear();
        // Flight follows the server's allow-flight setting.
        pl.setAllowFlight(Bukkit.getAllowFlight());
        pl.setFlying(Bukkit.getAllowFlight());
        pl.setCanPickupItems(false);
        pl.setCollidable(false);
        pl.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0));
        pl.setGameMode(GameMode.ADVENTURE);
    }

    Boolean isAlive() {
        return alive;
    }

    Game getGame() {
        return game;
    }

    Player getPlayer() {
        return pl;
    }

    void updateActionBar(String msg) {
        // Shows the message in the action bar instead of chat.
        pl.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
    }

    void clearPotions() {
        // Removes each active effect by its type. This runs on joining and on leaving.
        for (PotionEffect pe: pl.getActivePotionEffects())
            pl.removePotionEffect(pe.getType());
    }
}
