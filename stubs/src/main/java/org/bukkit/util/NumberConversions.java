// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() {}

    public static int floor(double d) { return (int) Math.floor(d); }

    public static int toInt(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(o.toString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double toDouble(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(o.toString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static float toFloat(Object o) {
        if (o instanceof Number) return ((Number) o).floatValue();
        try {
            return Float.parseFloat(o.toString());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
