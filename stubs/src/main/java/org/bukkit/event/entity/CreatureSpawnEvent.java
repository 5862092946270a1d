// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public class CreatureSpawnEvent extends Event {
	private final EntityType entityType;
	private final Location location;
	private boolean cancelled;

	public CreatureSpawnEvent(EntityType entityType, Location location) {
		this.entityType = entityType;
		this.location = location;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public Location getLocation() {
		return location;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
