// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

public class Note {
    public enum Tone { F }

    public Note(int octave, Tone tone, boolean sharped) {
        if (octave < 0 || octave > 2) throw new IllegalArgumentException("Octave must be 0, 1 or 2");
    }

    public static Note sharp(int octave, Tone tone) { return new Note(octave, tone, true); }
}
