// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.util.NumberConversions;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** A flat (top-level keys) YAML configuration; serializable objects are kept as objects once loaded. */
public class YamlConfiguration {
    /**
     * Every key is a whole top-level name, so a dotted path such as "a.b" is one literal key,
     * where Bukkit reads it as b inside section a; nested maps also come back as plain maps, not
     * sections.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (Exception e) {
            System.out.println("[SEVERE] Cannot load " + file + ": " + e);
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException {
        // A missing file leaves the configuration as it was, whereas Bukkit's load throws
        // FileNotFoundException.
        if (!file.isFile()) return;
        Object data = yaml().load(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        if (data == null) return;
        if (!(data instanceof Map)) throw new IOException("Top level is not a Map.");
        map.clear();
        for (Map.Entry<Object, Object> e : ((Map<Object, Object>) data).entrySet())
            map.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), toYaml(e.getValue()));
        FileUtils.writeStringToFile(file, out.isEmpty() ? "" : yaml().dump(out), StandardCharsets.UTF_8);
    }

    public Object get(String path) { return map.get(path); }
    public Object get(String path, Object def) { return map.containsKey(path) ? map.get(path) : def; }
    public boolean contains(String path) { return map.containsKey(path); }

    public void set(String path, Object value) {
        if (value == null) map.remove(path);
        else map.put(path, value);
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v != null ? v.toString() : def;
    }

    public int getInt(String path, int def) {
        Object v = get(path);
        return v instanceof Number ? NumberConversions.toInt(v) : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    private static Yaml yaml() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(o), o);
    }

    /** Bottom-up: inner values first, then a map carrying "==" becomes its object. */
    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object v) {
        if (v instanceof List) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (List<Object>) v) l.add(fromYaml(o));
            return l;
        }
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) m.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
        Object alias = m.get(ConfigurationSerialization.SERIALIZED_TYPE_KEY);
        if (alias == null) return m;
        if (ConfigurationSerialization.getClassByAlias(alias.toString()) == null) {
            System.out.println("[WARNING] Unknown serialized class " + alias + ": kept as a map");
            return m;
        }
        return ConfigurationSerialization.deserializeObject(m);
    }

    @SuppressWarnings("unchecked")
    private static Object toYaml(Object v) {
        if (v instanceof ConfigurationSerializable) {
            ConfigurationSerializable s = (ConfigurationSerializable) v;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(s.getClass()));
            m.putAll(s.serialize());
            v = m;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) m.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
            return m;
        }
        if (v != null && v.getClass().isArray() && !(v instanceof byte[])) {
            List<Object> l = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(v); i++) l.add(toYaml(Array.get(v, i)));
            return l;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (Collection<Object>) v) l.add(toYaml(o));
            return l;
        }
        return v;
    }
}
