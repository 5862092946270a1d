// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, INK_SACK
}
