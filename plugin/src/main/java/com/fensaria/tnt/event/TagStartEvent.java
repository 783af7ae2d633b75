/*
 * A Bukkit event that carries one Game. Bukkit finds its listeners through the static
 * getHandlerList, so getHandlers returns that same list for every instance.
 */
package com.fensaria.tnt.event;

import com.fensaria.tnt.game.Game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class TagStartEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Game game;
    
    public TagStartEvent(Game game) {
        this.game = game;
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
