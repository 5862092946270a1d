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
	/**
	 * Creating this object is enough to start receiving spawn events, because it registers itself
	 * with the server's plugin manager.
	 */
	public SLDSlimeListener(SlimeChunkDisabler instance) {
		plugin = instance;
		
		plugin.getServer().getPluginManager().registerEvents(this, instance);// Registers all our events
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onSlimeSpawn(CreatureSpawnEvent event) {
		// Fire only when slime is attempting to spawn
		if (event.getEntityType() == EntityType.SLIME) {
			String table = plugin.opConfig.getMySQLTable("mysql_slime_disable_table");
			ResultSet result = plugin.opSql.SqlQuery("SELECT * FROM " + table +
											" WHERE " +
											"lowX <= " + event.getLocation().getX() + 
											" AND " + "highX >= " + event.getLocation().getX() +
											" AND " + "lowZ <= " + event.getLocation().getZ() +
											" AND " + "highZ >= " + event.getLocation().getZ());
			try {
				// Any stored rectangle that contains the spawn's X and Z cancels it. With no
				// matching row, or a query error, the slime spawns as usual.
				if (result.isBeforeFirst()) {
					event.setCancelled(true);
				}
			} catch (SQLException e) { }
		}
	}
}
