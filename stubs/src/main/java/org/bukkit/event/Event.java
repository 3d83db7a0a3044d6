// Stand-in for Paper's org.bukkit.event.Event: every stand-in event is cancellable.
package org.bukkit.event;

public abstract class Event implements Cancellable {
    private boolean cancelled;

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
