// Stand-in for Paper's org.bukkit.event.entity.EntityPortalEnterEvent: an entity steps into a portal.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityPortalEnterEvent extends Event {
    private final Entity entity;

    public EntityPortalEnterEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
