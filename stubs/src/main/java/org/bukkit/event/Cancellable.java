// Stand-in for Paper's org.bukkit.event.Cancellable: an event the plug-in may refuse.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
