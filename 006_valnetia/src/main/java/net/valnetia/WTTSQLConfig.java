/*
 * Sets default MySQL connection settings on the plugin's config and reads each back as a string.
 * Call loadConfiguration first: before it, a getter returns only what config.yml holds, or null.
 */
package net.valnetia;

public class WTTSQLConfig {
	
	WorldTimeTracker plugin;
	
	public WTTSQLConfig(WorldTimeTracker plugin){
		this.plugin = plugin;
	}
	
	public void loadConfiguration(){
		plugin.getConfig().addDefault("mysql_server", "localhost");
		// The port is stored and returned as a string, not a number.
		plugin.getConfig().addDefault("mysql_port", "3306");
		plugin.getConfig().addDefault("mysql_user", "root");
		plugin.getConfig().addDefault("mysql_pass", "");
		plugin.getConfig().addDefault("mysql_database", "world_time_tracker");
		plugin.getConfig().addDefault("mysql_table", "world_time");
		// With this set, saveConfig writes each default whose key the file lacks and keeps values
		// already set.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}
	
	public String getMySQLServer(){
		return plugin.getConfig().getString("mysql_server");
	}
	
	public String getMySQLPort(){
		return plugin.getConfig().getString("mysql_port");
	}
	
	public String getMySQLUsername(){
		return plugin.getConfig().getString("mysql_user");
	}
	
	public String getMySQLPassword(){
		return plugin.getConfig().getString("mysql_pass");
	}
	
	public String getMySQLDatabase(){
		return plugin.getConfig().getString("mysql_database");
	}
	
	public String getMySQLTable(){
		return plugin.getConfig().getString("mysql_table");
	}

}
