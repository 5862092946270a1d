/*
 * Enables the plugin by registering the slime spawn listener, writing the default configuration,
 * opening a SyncSQL connection and creating the disable table if it is missing. The /scd command
 * lets a permitted player disable or re-enable slime spawning for the slime chunk they stand in,
 * or ask whether it is disabled. Each disabled chunk is one row with inclusive block bounds, and
 * the listener matches spawn locations against them. The sql field is null until onEnable assigns
 * it, and the listener reads it on each spawn.
 */
package net.valnetia;

import couk.Adamki11s.SQL.SyncSQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SlimeChunkDisabler extends JavaPlugin{
	
	Logger log = Logger.getLogger("Minecraft");
	public final SLDConfig opConfig = new SLDConfig(this);
	public final SLDSql opSql = new SLDSql(this);
	public PluginDescriptionFile pdf = null;
	public PluginManager pm = null;
	public SyncSQL sql = null;
	
	public void onEnable(){
		pdf = this.getDescription();
		pm = this.getServer().getPluginManager();
		log.info("[" + pdf.getName() + "] " + pdf.getVersion() + " enabled."); 
		// The listener reads plugin.sql when an event fires, not at construction, so it picks up
		// the connection assigned below.
		new SLDSlimeListener(this);
		
		// Must come before the SyncSQL setup, which reads the host, port, database and credentials
		// from the configuration.
		opConfig.loadConfiguration();
		
		sql = new SyncSQL(opConfig.getMySQLServerAndPort(), opConfig.getMySQLDatabase(), opConfig.getMySQLUsername(), opConfig.getMySQLPassword());
		sql.initialise();
		
		try {
			if(!sql.doesTableExist(opConfig.getMySQLTable("mysql_slime_disable_table"))){
				System.out.println("Table '" + opConfig.getMySQLTable("mysql_slime_disable_table") + "' does not exist! Creating table...");
				opSql.createSqlTable(sql);
				System.out.println("Table '" + opConfig.getMySQLTable("mysql_slime_disable_table") + "' created!");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public void onDisable(){
		pdf = this.getDescription();
		log.info(pdf.getName() + " " + pdf.getVersion() + " disabled.");
		// Uses the connection assigned in onEnable.
		sql.closeConnection();
	}
	
	/**
	 * Seeds a Random from the world seed and the player's chunk coordinates. The chunk counts as a
	 * slime chunk when the first nextInt(10) is 0, which is about one chunk in ten.
	 */
	public boolean isSlimeChunk(Player player){
		long worldSeed = player.getWorld().getSeed();
		Chunk playerChunk = player.getWorld().getChunkAt(player.getLocation());
		int xChunk = playerChunk.getX();
		int zChunk = playerChunk.getZ();
		Random random = new Random(worldSeed + (xChunk * xChunk * 0x4c1906) + (xChunk * 0x5ac0db)
				+ (zChunk * zChunk) * 0x4307a7L + (zChunk * 0x5f24f) ^ 0x3ad8025fL);
		if(random.nextInt(10) == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Looks for a row whose four bounds all match exactly, and inserts only if none exists, so
	 * this path stores a chunk at most once. The sender's name is stored so that removeFromDB can
	 * later check who added the row.
	 */
	private void addToDB(float lowX, float lowZ, float highX, float highZ, Player player){
		String table = opConfig.getMySQLTable("mysql_slime_disable_table");
		
		ResultSet result = null;
		try {
			result = sql.sqlQuery("SELECT * FROM " + table + " WHERE " +
					"lowX = " + lowX + " AND " +
					"highX = " + highX + " AND " +
					"lowZ = " + lowZ + " AND " +
					"highZ = " + highZ);
			if(result.isBeforeFirst()){
				player.sendMessage("Slime chunk already disabled.");
			} else {
				// The column list order (lowX, highX, lowZ, highZ) differs from the parameter
				// order, so the values are listed to match the columns, not the parameters.
				sql.standardQuery("INSERT INTO " + table + 
						" (player,lowX,highX,lowZ,highZ) VALUES ('" + player.getName() + "', " + 
						lowX + ", " + highX + ", " + lowZ + ", " + highZ + ")");
				player.sendMessage("Slime spawning has been disabled for this slime chunk!");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes only the first row with exactly matching bounds, and only if the sender added it or
	 * is an op; the delete targets that row's slime_id.
	 */
	private void removeFromDB(float lowX, float lowZ, float highX, float highZ, Player player){
		String table = opConfig.getMySQLTable("mysql_slime_disable_table");
		
		ResultSet result = null;
		try {
			result = sql.sqlQuery("SELECT * FROM " + table + " WHERE " +
					"lowX = " + lowX + " AND " +
					"highX = " + highX + " AND " +
					"lowZ = " + lowZ + " AND " +
					"highZ = " + highZ);
			if(result.isBeforeFirst()){
				// Moves the cursor onto the first row; getString and getInt fail while it is still
				// before the first row.
				result.first();
				String addedBy = result.getString("player");
				if(player.getName().equals(addedBy) || player.isOp()){
					sql.standardQuery("DELETE FROM " + table + " WHERE slime_id = " + result.getInt("slime_id"));
					player.sendMessage("Slime spawning has been re-enabled for this slime chunk!");
				} else {
					player.sendMessage("You cannot re-enable spawning on this chunk as you are not the person who disabled it!");
				}
			} else {
				player.sendMessage("Slime chunk is not disabled!");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false, so the server shows the command usage, for non-players, missing arguments,
	 * missing permission, an unknown option, and disable or enable outside a slime chunk. info
	 * always returns true.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String []args){
		
		Player player = null;
		if(sender instanceof Player){
			player = (Player) sender;
		} else {
			return false;
		}
		
		if(args.length == 0){
			return false;
		}
		
		// Either the scd.canuse permission or op status is enough.
		if(!player.hasPermission("scd.canuse") && !player.isOp()) {
			player.sendMessage("You do not have permission to use this plugin!");
			return false;
		}
		
		if(command.getName().equalsIgnoreCase("scd")) {
			if(args[0].equalsIgnoreCase("disableSlime")){
				if(isSlimeChunk(player)){
					Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
					// Chunk X -3 gives lowX -48 and highX -33, covering blocks -48 to -33
					// inclusive, which is the range the spawn listener tests.
					float lowX = chunk.getX() * 16;
					float lowZ = chunk.getZ() * 16;
					float highX = lowX + 15;
					float highZ = lowZ + 15;
					addToDB(lowX, lowZ, highX, highZ, player);
					return true;
				} else {
					sender.sendMessage("Not a valid slime chunk");
				}
			} else if(args[0].equalsIgnoreCase("enableSlime")){
				// Computes the same bounds as disableSlime, so the exact-match lookup in
				// removeFromDB finds the row that addToDB stored.
				if(isSlimeChunk(player)){
					Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
					float lowX = chunk.getX() * 16;
					float lowZ = chunk.getZ() * 16;
					float highX = lowX + 15;
					float highZ = lowZ + 15;
					removeFromDB(lowX, lowZ, highX, highZ, player);
					return true;
				} else {
					sender.sendMessage("Not a valid slime chunk");
				}
			} else if(args[0].equalsIgnoreCase("info")){
				String table = opConfig.getMySQLTable("mysql_slime_disable_table");
				if(isSlimeChunk(player)){
					Chunk chunk = player.getWorld().getChunkAt(player.getLocation());
					float lowX = chunk.getX() * 16;
					float lowZ = chunk.getZ() * 16;
					float highX = lowX + 15;
					float highZ = lowZ + 15;
					
					ResultSet result;
					try {
						// Uses the same exact-bounds match as addToDB, so it reports disabled only
						// for a row stored by disableSlime for this chunk.
						result = sql.sqlQuery("SELECT * FROM " + table + " WHERE " +
								"lowX = " + lowX + " AND " +
								"highX = " + highX + " AND " +
								"lowZ = " + lowZ + " AND " +
								"highZ = " + highZ);
						if(result.isBeforeFirst()) sender.sendMessage("Slime spawning in this chunk is currently disabled!");
						else sender.sendMessage("Slime spawning in this chunk is currently enabled!");
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} else {
					sender.sendMessage("Not a valid slime chunk");
				}
				return true;
			} else {
				sender.sendMessage("Invalid /scd option. Valid options: disableSlime, enableSlime, info");
			}
		} else {
			// Reached only when the command name is not "scd".
			sender.sendMessage("Invalid /scd option! Valid options: disableSlime, enableSlime, info");
		}

		return false;
	}
}
