/*
 * A Bukkit event that carries one Player and one Game. Bukkit finds its listeners through the
 * static getHandlerList, and getHandlers returns that same list, shared by every instance.
 */
package com.fensaria.tnt.event;

import com.fensaria.tnt.game.Game;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TagJoinEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Game game;
    
    public TagJoinEvent(Player player, Game game) {
        this.player = player;
        this.game = game;
    }
    
    public Player getPlayer() {
        return player;
    }
    
    public Game getGame() {
        return game;
    }
    
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
