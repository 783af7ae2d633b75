// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
    Map<String, Object> serialize();
}
