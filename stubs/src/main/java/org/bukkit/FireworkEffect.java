// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Carries no trail flag and no effect type, though Bukkit's FireworkEffect has both, and offers no
 * getters for what it holds.
 */
public final class FireworkEffect {
    private final List<Color> colors, fades;
    private final boolean flicker;

    private FireworkEffect(List<Color> colors, List<Color> fades, boolean flicker) {
        this.colors = Collections.unmodifiableList(colors);
        this.fades = Collections.unmodifiableList(fades);
        this.flicker = flicker;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final List<Color> colors = new ArrayList<Color>(), fades = new ArrayList<Color>();
        private boolean flicker;

        public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
        public Builder withFade(Color... c) { fades.addAll(Arrays.asList(c)); return this; }
        public Builder flicker(boolean f) { flicker = f; return this; }

        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
            return new FireworkEffect(new ArrayList<Color>(colors), new ArrayList<Color>(fades), flicker);
        }
    }
}
