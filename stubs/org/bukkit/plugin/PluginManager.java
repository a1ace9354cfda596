// Stand-in for the Minecraft server's Bukkit API: the enabled plug-ins and the listeners they register.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    /** PlaceholderAPI counts as enabled, its stand-in being on the class path. */
    public final Set<String> enabled = new HashSet<>(Set.of("PlaceholderAPI"));
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(EventPriority priority, Listener listener, Method method) {}

    public boolean isPluginEnabled(String name) { return enabled.contains(name); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Public methods only, unlike Bukkit.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) handlers.add(new Handler(handler.priority(), listener, method));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls each handler that takes this event's type, from LOWEST to MONITOR. */
    public void callEvent(Object event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                // Throws, skipping later handlers; Bukkit logs and carries on.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener(), e);
            }
        }
    }
}
