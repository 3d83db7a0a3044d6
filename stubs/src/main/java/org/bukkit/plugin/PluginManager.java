// Stand-in for Paper's org.bukkit.plugin.PluginManager: hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, boolean ignoreCancelled) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // getMethods finds only public methods; Paper also registers declared private handlers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1)
                handlers.add(new Handler(listener, method, annotation.ignoreCancelled()));
        }
    }

    public void callEvent(Event event) {
        // Handlers run in the order they were registered, whereas Paper orders them by priority.
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            if (handler.ignoreCancelled() && event.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
            }
        }
    }
}
