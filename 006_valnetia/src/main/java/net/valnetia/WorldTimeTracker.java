package net.valnetia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Core entrance point for the WorldTimeTracker plugin.
 * 
 */
public class WorldTimeTracker extends JavaPlugin {
	// Define the logger for output to console
	Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * One entry per online player, added on join and removed on quit, holding the current world
	 * and the second it was entered.
	 */
	public ArrayList<WTTPlayer> PlayerTracker = new ArrayList<WTTPlayer>();
	
	// Configuration handling classes.
	public WTTSQLLib wttsql = null;
	public WTTSQLConfig wttconfig = null;

	public void onEnable() {
		new WTTPlayerListener(this);
		
		wttconfig = new WTTSQLConfig(this);
		wttconfig.loadConfiguration();
		
		wttsql = new WTTSQLLib(this);
		try {
			wttsql.createSqlTable();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Start tracking the players already online.
		Player[] players = getServer().getOnlinePlayers();
		// Players already online fire no join event, so they are added here with the current
		// second as their entry time.
		for (int i = 0; i < players.length; i++) {
			WTTPlayer player = new WTTPlayer(players[i].getName(), 
					players[i].getWorld().getName(),
					(int)(System.currentTimeMillis()/1000));
			this.PlayerTracker.add(player);
		}
		
	}

	public void onDisable() {
		for (WTTPlayer s : PlayerTracker) {
			// Saves time for everyone still online; entries are not removed because the plugin is
			// stopping.
			updatePlayerStats(s, s.getPlayerName());
		}
	}

	/**
	 * This updates the player stats, matching <b>P</b>layer <b>N</b>ame <b>A</b>gainst
	 * <b>W</b>orld <b>N</b>ame and the time the player joined and left.
	 * 
	 * @param player		WTTPlayer object from the player list.
	 * @param playerName	Shortcut for the player name to make it easier.
	 * @return				Returns the WTTPlayer object originally passed into it, or null on a database error.
	 */
	public WTTPlayer updatePlayerStats(WTTPlayer player, String playerName) {
		// Get the current system time in seconds.
		int currentSystemSeconds = (int) (System.currentTimeMillis()/1000);

		// Grab the current time from database for player / world combination
		ResultSet result = wttsql.runSearchQuery("SELECT total_time " +
				"FROM " + wttconfig.getMySQLTable() + " " +
				"WHERE player_name = ? " +
				"AND world_name = ?;", playerName, player.getCurrentWorld());
		if (result == null) {
			return null;
		}
			
		// Seconds spent in the current world since the player entered it.
		int timeDifference = currentSystemSeconds - player.getWorldTime();
						
		try {
			// Declare the SQL query we're going to run.
			String query;
			
			// If the query returned a result, we're adding time to that world.
			if (result.isBeforeFirst()) {
				// Moves onto the row isBeforeFirst proved exists; only the first matching row is
				// read, while the update sets every matching row.
				result.next();
				int CurrentTime = result.getInt(1);
				
				// Adds this stint to the stored total, for example 3000 stored plus 600 new
				// seconds gives 3600.
				CurrentTime += timeDifference;
				
				query = (new StringBuilder("UPDATE ")
						.append(wttconfig.getMySQLTable())
						.append(" SET total_time = ")
						.append(CurrentTime)
						.append(" WHERE player_name = ?")
						.append(" AND world_name = ?;").toString());
			} else {
				// No row for this player and world yet, so this stint becomes the starting total.
				query = (new StringBuilder("INSERT INTO ")
						.append(wttconfig.getMySQLTable())
						.append("(player_name, world_name, total_time) ")
						.append("VALUES ")
						.append("(?, ?, ")
						.append(timeDifference)
						.append(");").toString());
			}
			// Close the search's connection before the update replaces the shared fields.
			wttsql.SQLDisconnect();
			
			// Run the query
			wttsql.runUpdateQuery(query, playerName, player.getCurrentWorld());
		} catch (SQLException e) {
			e.printStackTrace();
			// Null tells the caller nothing was saved; the listener ignores the return value.
			return null;
		}
		return player;
	}

	
	
}
