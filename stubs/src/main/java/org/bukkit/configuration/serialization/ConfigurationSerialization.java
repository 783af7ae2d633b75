// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.configuration.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Rebuilds objects from maps carrying "==: alias"; the alias is the class's full name. */
public class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new HashMap<String, Class<? extends ConfigurationSerializable>>();

    private ConfigurationSerialization() {}

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        aliases.put(getAlias(clazz), clazz);
    }

    public static String getAlias(Class<? extends ConfigurationSerializable> clazz) { return clazz.getName(); }

    public static Class<? extends ConfigurationSerializable> getClassByAlias(String alias) { return aliases.get(alias); }

    /** Returns the rebuilt object, or null (with a printed error) when the alias is unknown or the class failed. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        Object alias = args.get(SERIALIZED_TYPE_KEY);
        Class<? extends ConfigurationSerializable> clazz = alias == null ? null : aliases.get(alias.toString());
        if (clazz == null) return null;
        try {
            for (String name : new String[] {"deserialize", "valueOf"}) {
                try {
                    Method m = clazz.getDeclaredMethod(name, Map.class);
                    if (Modifier.isStatic(m.getModifiers()) && clazz.isAssignableFrom(m.getReturnType())) {
                        m.setAccessible(true);
                        return (ConfigurationSerializable) m.invoke(null, args);
                    }
                } catch (NoSuchMethodException e) {
                    // try the next way
                }
            }
            Constructor<? extends ConfigurationSerializable> c = clazz.getDeclaredConstructor(Map.class);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (Throwable t) {
            System.out.println("[SEVERE] Could not deserialize " + clazz.getName() + ": " + t);
            (t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t).printStackTrace(System.out);
            return null;
        }
    }
}
