/*
 * Keeps the plugin's in-memory player list in step with joins, world changes and quits. On each
 * change or quit it has the plugin add the seconds spent in the player's recorded world to the
 * database before the entry is changed or dropped.
 */
package net.valnetia;

import java.util.Iterator;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class WTTPlayerListener implements Listener {
	Logger log = Logger.getLogger("Minecraft");
	WorldTimeTracker plugin;
	WTTSQLConfig config = null;

	/**
	 * Register Events and reference to main class.
	 * 
	 * @param plugin
	 *            Reference to main class
	 */
	public WTTPlayerListener(WorldTimeTracker plugin) {
		this.plugin = plugin;
		config = plugin.wttconfig;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Log the time the player joined.
		WTTPlayer player = new WTTPlayer(event.getPlayer().getName(),
				event.getPlayer().getWorld().getName(),
				(int)(System.currentTimeMillis()/1000));
		plugin.PlayerTracker.add(player);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerWorldChange(PlayerChangedWorldEvent event) {
		// Get the player name who changed worlds.
		String playerName = event.getPlayer().getName();

		WTTPlayer player = updatePlayerStats(playerName);
		// This runs after the lookup has credited time to the old world, because the recorded
		// world is still the old one at that point. For example, a player who entered at second
		// 1000 and changes at 1600 gets 600 seconds added to the old world.
		player.setCurrentWorld(event.getPlayer().getWorld().getName(), (int) (System.currentTimeMillis()/1000));
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerDisconnect(PlayerQuitEvent event) {
		// Get the player name who left.
		String playerName = event.getPlayer().getName();

		WTTPlayer player = updatePlayerStats(playerName);
		plugin.PlayerTracker.remove(player);
	}

	/**
	 * Finds the first list entry with a matching name, has the plugin write its elapsed time, and
	 * returns that entry. It returns null if no entry matches, and the plugin's return value is
	 * ignored.
	 */
	private WTTPlayer updatePlayerStats(String playerName) {
		for (WTTPlayer s : plugin.PlayerTracker) {
			if (s.getPlayerName().equals(playerName)) {
				plugin.updatePlayerStats(s, playerName);
				return s;
			}
		}
		return null;
	}

}
