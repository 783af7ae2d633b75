/*
 * The three phases a game moves through, from waiting to ended.
 */
package com.fensaria.tnt.game;

public enum GameState {
    WARMUP, INGAME, ENDGAME
}
