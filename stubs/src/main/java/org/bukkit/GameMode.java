// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

public enum GameMode {
    CREATIVE(1), SURVIVAL(0), ADVENTURE(2), SPECTATOR(3);

    private final int value;

    GameMode(int value) { this.value = value; }

    public int getValue() { return value; }

    public static GameMode getByValue(int value) {
        for (GameMode m : values()) if (m.value == value) return m;
        return null;
    }
}
