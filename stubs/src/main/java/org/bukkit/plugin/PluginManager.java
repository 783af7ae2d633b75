// Stand-in for the Spigot API (TntTag's stubs/): not the real Bukkit.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * A handler gets every event its parameter type is assignable from, while its plugin is enabled; order: priority,
 * then registration (a listener's methods by name).
 */
public class PluginManager {
    private final List<Handler> handlers = new ArrayList<Handler>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler info;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.info = method.getAnnotation(EventHandler.class);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        // Throws IllegalStateException where Bukkit throws IllegalPluginAccessException.
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> found = new LinkedHashSet<Method>();
        Collections.addAll(found, listener.getClass().getMethods());
        Collections.addAll(found, listener.getClass().getDeclaredMethods());
        List<Method> methods = new ArrayList<Method>(found);
        Collections.sort(methods, new Comparator<Method>() {
            public int compare(Method a, Method b) {
                int c = a.getName().compareTo(b.getName());
                return c != 0 ? c : a.toString().compareTo(b.toString());
            }
        });
        for (Method m : methods) {
            if (m.getAnnotation(EventHandler.class) == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                System.out.println("[SEVERE] " + plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + m + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            // Handlers go into one flat list for any Event subtype, whereas Bukkit files them
            // under the event class's HandlerList and refuses to register for an event class
            // without a static getHandlerList.
            handlers.add(new Handler(plugin, listener, m));
        }
    }

    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<Handler>(handlers);
        Collections.sort(list, new Comparator<Handler>() {
            public int compare(Handler a, Handler b) { return a.info.priority().compareTo(b.info.priority()); }
        });
        for (Handler h : list) {
            if (!h.plugin.isEnabled() || !h.method.getParameterTypes()[0].isInstance(event)) continue;
            if (h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.out.println("[SEVERE] Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName());
                e.getCause().printStackTrace(System.out);
            } catch (IllegalAccessException e) {
                // Propagates out of callEvent and skips the remaining handlers, where Bukkit logs
                // the failure and goes on.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Drops every listener of the plugin. */
    public void unregisterAll(Plugin plugin) {
        for (Iterator<Handler> it = handlers.iterator(); it.hasNext(); ) if (it.next().plugin == plugin) it.remove();
    }
}
