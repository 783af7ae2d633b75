// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, version, main, commands, permissions (with their defaults). */
public final class PluginDescriptionFile {
    private final String name, version, main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Object> permissionDefaults = new LinkedHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> m = (Map<String, Object>) new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        // Throws IllegalArgumentException where Bukkit throws InvalidDescriptionException, and the
        // name is not checked against Bukkit's allowed characters.
        if (m == null || m.get("name") == null || m.get("main") == null) throw new IllegalArgumentException("plugin.yml needs name and main");
        name = m.get("name").toString();
        main = m.get("main").toString();
        // A missing version becomes the text null here, whereas Bukkit rejects a plugin.yml
        // without a version.
        version = String.valueOf(m.get("version"));
        if (m.get("commands") instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("commands")).entrySet())
            commands.put(e.getKey(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : Collections.<String, Object>emptyMap());
        if (m.get("permissions") instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("permissions")).entrySet())
            if (e.getValue() instanceof Map) permissionDefaults.put(e.getKey(), ((Map<String, Object>) e.getValue()).get("default"));
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
    public Map<String, Map<String, Object>> getCommands() { return commands; }

    /** The "default" of a permission declared in plugin.yml, or null when it is not declared. */
    public Object getPermissionDefault(String permission) { return permissionDefaults.get(permission); }
}
