// Stand-in for the Bukkit API, which no registry here serves: only what the plugins call.
package org.bukkit.event;

public abstract class Event {
}
