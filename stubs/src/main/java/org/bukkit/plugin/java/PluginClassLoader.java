// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Loads a plugin from its jar or classes folder, looking there first (classes and resources), so each server
 * start gets fresh plugin classes; the API and the libraries come from the server.
 */
public final class PluginClassLoader extends URLClassLoader {
    private static final String[] SERVER_SIDE = {"java.", "javax.", "sun.", "jdk.", "org.bukkit.", "net.md_5.", "org.yaml.", "org.apache.commons."};

    private PluginClassLoader(URL url, ClassLoader parent) { super(new URL[] {url}, parent); }

    public static JavaPlugin load(Server server, File source) throws Exception {
        if (!source.exists()) throw new IllegalArgumentException(source + " does not exist");
        PluginClassLoader loader = new PluginClassLoader(source.getAbsoluteFile().toURI().toURL(), PluginClassLoader.class.getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException("No plugin.yml in " + source);
        PluginDescriptionFile description;
        InputStream in = yml.openStream();
        try {
            description = new PluginDescriptionFile(in);
        } finally {
            in.close();
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, description, loader);
        return plugin;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            boolean serverSide = false;
            for (String p : SERVER_SIDE) serverSide |= name.startsWith(p);
            if (c == null && !serverSide) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException e) {
                    // not the plugin's own
                }
            }
            if (c == null) c = super.loadClass(name, false);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    public URL getResource(String name) {
        URL u = findResource(name);
        return u != null ? u : super.getResource(name);
    }
}
