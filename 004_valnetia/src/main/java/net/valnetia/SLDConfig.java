/*
 * Registers default MySQL connection and table-naming settings in the plugin's configuration,
 * saves them, and exposes getters that read each value from that configuration on every call. A
 * table name is built by putting the configured prefix in front of the value stored under a given
 * key. The plugin calls loadConfiguration when it is enabled, before it reads any connection
 * settings.
 */
package net.valnetia;

public class SLDConfig {
	
	SlimeChunkDisabler plugin;
	
	public SLDConfig(SlimeChunkDisabler plugin){
		this.plugin = plugin;
	}
	
	public void loadConfiguration(){
		plugin.getConfig().addDefault("mysql_server", "localhost");
		plugin.getConfig().addDefault("mysql_port", "3306");
		plugin.getConfig().addDefault("mysql_user", "root");
		plugin.getConfig().addDefault("mysql_pass", "");
		plugin.getConfig().addDefault("mysql_database", "slime_disable");
		plugin.getConfig().addDefault("mysql_slime_disable_table", "slime_chunks");
		plugin.getConfig().addDefault("mysql_table_prefix", "sd_");
		// copyDefaults(true) copies any missing default keys into the live configuration, so
		// saveConfig writes them to the file; values already set are kept.
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}
	
	public String getMySQLServer(){
		return plugin.getConfig().getString("mysql_server");
	}
	
	public String getMySQLPort(){
		return plugin.getConfig().getString("mysql_port");
	}
	
	/**
	 * Joins host and port into one address, e.g. "localhost:3306" with the defaults; the plugin
	 * passes this to SyncSQL.
	 */
	public String getMySQLServerAndPort(){
		return plugin.getConfig().getString("mysql_server") + ":" + plugin.getConfig().getString("mysql_port");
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
	
	/**
	 * The argument is a configuration key, not a table name; its stored value becomes the
	 * unprefixed table name.
	 */
	private String getMySQLTableByName(String tableKey){
		return plugin.getConfig().getString(tableKey);
	}
	
	private String getMySQLTablePrefix(){
		return plugin.getConfig().getString("mysql_table_prefix");
	}
	
	/**
	 * tableKey is a config key. The result is the prefix plus that key's value,
	 * e.g. "mysql_slime_disable_table" gives "sd_slime_chunks" with defaults.
	 */
	public String getMySQLTable(String tableKey){
		return getMySQLTablePrefix()+getMySQLTableByName(tableKey);
	}

}
