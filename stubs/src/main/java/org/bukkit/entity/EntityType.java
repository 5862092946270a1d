// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit.entity;

public enum EntityType {
	SLIME, ZOMBIE, SKELETON, CREEPER, PIG
}
