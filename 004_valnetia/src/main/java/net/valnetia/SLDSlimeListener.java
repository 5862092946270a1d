/*
 * Cancels slime spawns that fall inside any rectangle stored in the disable table. The constructor
 * registers the instance with the server's plugin manager, so constructing it is enough to start
 * receiving CreatureSpawnEvent. Each slime spawn runs one query through the plugin's shared
 * SyncSQL connection.
 */
package net.valnetia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class SLDSlimeListener implements Listener {
	
	Logger log = Logger.getLogger("Minecraft");
	SlimeChunkDisabler plugin;
	
	public SLDSlimeListener (SlimeChunkDisabler plugin){
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onSlimeSpawn(CreatureSpawnEvent event){
			if(event.getEntityType() == EntityType.SLIME){
				String table = plugin.opConfig.getMySQLTable("mysql_slime_disable_table");
				try {
					// Compares the spawn's integer block X and Z with each row's float bounds. A
					// row for chunk X 2 spans 32 to 47, so a spawn at block X 40 falls inside it.
					ResultSet result = plugin.sql.sqlQuery("SELECT * FROM " + table + " WHERE " +
							"lowX <= " + event.getLocation().getBlockX() + " AND " +
							"highX >= " + event.getLocation().getBlockX() + " AND " +
							"lowZ <= " + event.getLocation().getBlockZ() + " AND " +
							"highZ >= " + event.getLocation().getBlockZ());
					// Any stored rectangle containing the spawn's block column and row, bounds
					// inclusive, cancels the spawn. Only slime spawns reach this query.
					if(result.isBeforeFirst()) event.setCancelled(true);
				} catch (SQLException e) {
					// A failed query is only printed and the event is left uncancelled, so the
					// slime still spawns.
					e.printStackTrace();
				}
			}
	}
}
