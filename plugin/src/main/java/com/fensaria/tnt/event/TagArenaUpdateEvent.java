/*
 * Bukkit event fired when an arena's data changes or a game settles on its arena. The game is set
 * only by the two-argument constructor, which Game uses; spawn edits from ArenaWorld leave it
 * null.
 */
package com.fensaria.tnt.event;

import com.fensaria.tnt.arena.Arena;
import com.fensaria.tnt.game.Game;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public class TagArenaUpdateEvent extends Event {
    
    private static final HandlerList handlers = new HandlerList();
    private final Arena arena;
    private final Game game;
    
    public TagArenaUpdateEvent(Arena arena, Game game) {
        this.game = game;
        this.arena = arena;
    }
    
    public TagArenaUpdateEvent(Arena arena) {
        this.game = null;
        this.arena = arena;
    }
    
    public Arena getArena() {
        return arena;
    }
    
    @Nullable
    public Game getGame() {
        return game;
    }
    
    public HandlerList getHandlers() {
        return handlers;
    }
    
    /**
     * Bukkit looks up this static handler list by reflection when registering listeners, so it
     * must return the same list as getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
