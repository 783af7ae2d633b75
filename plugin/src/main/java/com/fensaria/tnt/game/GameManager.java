package com.fensaria.tnt.game;

import com.fensaria.tnt.arena.ArenaManager;
import com.fensaria.tnt.event.TagEndEvent;
import com.fensaria.tnt.io.FileManager;
import com.fensaria.tnt.util.Messenger;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * The GameManager class manages all the currently active games.
 *
 */
public class GameManager {

    /**
     * A game in WARMUP is the only kind that getOpenGame hands out when an existing game is
     * reused.
     */
    public enum GameState {
        WARMUP, INGAME, ENDGAME
    }

    //----------------- Constructor ---------------------------

    private GameManager() {}

    //----------------- Variable Declarations ---------------------------

    private static GameManager GameMan;
    private final ArenaManager ArenaMan = ArenaManager.getArenaManager();
    /**
     * This is read once, when the singleton is built. The config must therefore be loaded before
     * the first getGameManager call, and later config changes do not alter it.
     */
    private final Integer MAX_GAMES = FileManager.getFileManager().getConfigData().getNumofInstances();
    private Set<Game> games = new HashSet<>();

    //----------------- Public Functions ---------------------------

    /**
     * Return instance of this class
     *
     * @return GameManager
     */
    public static GameManager getGameManager() {
        if (GameMan == null)
            GameMan = new GameManager();
        return GameMan;
    }

    /**
     * Returns an open game that players can join.
     * If no game is found, make a new one, assuming
     * the number of current listed games are less than the maximum games allowed
     *
     * @return Game
     */
    @Nullable
    public Game getOpenGame() {
        // Without set-up arenas, no game is returned and none is created.
        if (ArenaMan.areArenasSetup()) {
            // HashSet order is unspecified, so which of several open warmup games is picked is not
            // fixed.
            for (Game game : games)
                if (game.getGameState().equals(GameState.WARMUP) && !game.isFull())
                    return game;
            // A new game is made only while under the cap and with an open arena. Otherwise null
            // is returned.
            if (games.size() < MAX_GAMES) {
                if (ArenaMan.hasOpenArena()) {
                    Game game = new Game();
                    games.add(game);
                    return game;
                }
            } else {
                Messenger.consoleError("The maximum number of games have been created.");
            }
        }
        return null;
    }

    /**
     * Check if getOpenGame is not null.
     *
     * @return boolean hasOpenGame
     */
    public boolean hasOpenGame() {
        // This is not a pure check: getOpenGame may create and register a new game.
        return getOpenGame() != null;
    }

    /**
     * Cleanly ends all running games.
     */
    public void endAllGames() {
        // endGame removes from games, so iterating the set itself would throw
        // ConcurrentModificationException.
        Set<Game> copyOfGames = new HashSet<>(this.games);

        for (Game game : copyOfGames) endGame(game);
    }

    /**
     * Ends specified game. Scheduler loop ends immediately.
     * All remaining players are removed.
     * TagEndEvent is triggered.
     *
     * @param game Game to be ended
     */
    public void endGame(Game game) {
        games.remove(game);
        Bukkit.getScheduler().cancelTask(game.getTaskID());

        // leave() removes the player from game.getPlayers(), hence the copy. TagEndEvent fires
        // only after every player has left.
        Set<GamePlayer> copyOfPlayers = new HashSet<>(game.getPlayers());
        for (GamePlayer gamePlayer : copyOfPlayers) gamePlayer.leave();
        Bukkit.getPluginManager().callEvent(new TagEndEvent(game));
    }

    /**
     * Returns GamePlayer object of the specified player
     *
     * @param pl Player
     * @return GamePlayer or null the specified player is not in a game
     */
    @Nullable
    GamePlayer getGamePlayer(Player pl) {
        return GamePlayer.getPlayerMap().get(pl);
    }

    /**
     * Checks if entity is a gameplayer.
     * @param entity Player
     * @return boolean
     */
    public boolean isGamePlayer(Entity entity) {
        // The map is keyed by Player, so a non-player entity is never a game player.
        return entity != null && entity instanceof Player && GamePlayer.getPlayerMap().containsKey(entity);
    }

    /**
     * Checks if a player is in a game.
     * If so, leave the game.
     *
     * @param pl Player
     * @return boolean
     */
    public boolean playerLeave(Player pl) {
        boolean isValid = isGamePlayer(pl);
        if (isValid)
            getGamePlayer(pl).leave();
        return isValid;
    }
}
