package net.valnetia;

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

public class SlimeChunkDisabler extends JavaPlugin {
	Logger log = Logger.getLogger("Minecraft");
	
	public final SLDConfig opConfig = new SLDConfig(this);
	public final SLDSql opSql = new SLDSql(this);
	
	public PluginDescriptionFile pdf = null;
	public PluginManager pm = null;
	
	@Override
	public void onEnable() {
		pdf = this.getDescription();
		pm = this.getServer().getPluginManager();
		
		log.info("[" + pdf.getName()+"] " + pdf.getVersion() + " enabled.");
		
		// Initialize right after the plugin is enabled		
		new SLDSlimeListener(this);
		
		opConfig.loadConfiguration();
		opSql.openConnection();
		try {
			opSql.updateTableSchema();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDisable() {
		pdf = this.getDescription();
		
		log.info(pdf.getName()+ " " + pdf.getVersion() + " disabled.");
		opSql.closeConnection();		
	}
	
	/**
	 * Seeds a Random from the world seed and the player's chunk coordinates. One in ten seeds
	 * counts as a slime chunk. The result depends only on the seed and the chunk, so it is the
	 * same for every player in that chunk.
	 */
	public boolean isSlimeChunk(Player player) {
		long worldSeed = player.getWorld().getSeed();
		Chunk playerChunk = player.getWorld().getChunkAt(player.getLocation());
		int xChunk = playerChunk.getX();
		int zChunk = playerChunk.getZ();
		
		// Java's ^ binds more loosely than +, so the XOR applies to the whole sum, not just the
		// last term.
		Random random = new Random(worldSeed + (xChunk * xChunk * 0x4c1906) + (xChunk * 0x5ac0db) 
				+ (zChunk * zChunk) * 0x4307a7L + (zChunk * 0x5f24f) ^ 0x3ad8025fL);

		if (random.nextInt(10) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A chunk is matched by exact equality on all four bounds. The command handler always derives
	 * them the same way, so the same chunk never gets a second row.
	 */
	private void addToDB(float lowX, float lowZ, float highX, float highZ, Player player) {
		String table = opConfig.getMySQLTable("mysql_slime_disable_table");
			ResultSet result = opSql.SqlQuery("SELECT * FROM " + table +
				" WHERE " +
				"lowX = " + lowX + " AND " + "highX = " + highX + " AND " +
				"lowZ = " + lowZ + " AND " + "highZ = " + highZ);
			try {
				if (result.isBeforeFirst()) {
					player.sendMessage("Slime chunk already disabled.");
				} else {
					opSql.SqlQuery("INSERT INTO " + table + " (player,lowX,highX,lowZ,highZ) VALUES ('" + 
						player.getName() + "', " + lowX + ", " + highX + ", " + lowZ + ", " + highZ + ")");
					player.sendMessage("Slime spawning has been disabled for this slime chunk!");
				}
			} catch (SQLException e) { }
	}
	
	private void removeFromDB(float lowX, float lowZ, float highX, float highZ, Player player) {
		String table = opConfig.getMySQLTable("mysql_slime_disable_table");
		ResultSet result = opSql.SqlQuery("SELECT * FROM " + table +
			" WHERE " +
			"lowX = " + lowX + " AND " + "highX = " + highX + " AND " +
			"lowZ = " + lowZ + " AND " + "highZ = " + highZ);
		try {
			// Only the first matching row is checked and deleted.
			if (result.isBeforeFirst()) {
				result.first();
				String addedBy = result.getString("player");
				// Only the player who disabled the chunk, or an op, can re-enable it.
				if (player.getName().equals(addedBy) || player.isOp()) {
					opSql.SqlQuery("DELETE FROM " + table + " WHERE slime_id = " + result.getInt("slime_id"));
					player.sendMessage("Slime spawning has been re-enabled for this slime chunk!");
				} else {
					player.sendMessage("You cannot re-enable spawning on this chunk as you are not the person who disabled it!");
				}
			} else {
				player.sendMessage("Slime chunk is not disabled!");
			}
		} catch (SQLException e) { }
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label,
			String[] args) {
		final String COMMAND_OPTIONS = "Invalid /scd option! Valid options: disableSlime, enableSlime, info";
		Player player = null;
		// Non-players, and players giving no arguments, get false, which makes Bukkit print the
		// command's usage text.
		if (sender instanceof Player) {
			player = (Player) sender;
			if (args.length == 0) {
				return false;
			}
		} else {
			return false;
		}
		
		// Ops pass even without the scd.canuse permission.
		if (player.hasPermission("scd.canuse") || player.isOp()) { // Permissions nodes
			if (command.getName().equalsIgnoreCase("scd")) { // Our command
				if (args[0].equalsIgnoreCase("disableSlime")) {
					if (isSlimeChunk(player)) {
						Chunk playerChunk = player.getWorld().getChunkAt(player.getLocation());
						// The bounds cover the chunk's 16 blocks. Chunk -2 gives lowX -32 and
						// highX -17, and chunk 3 gives 48 to 63.
						float lowX = (playerChunk.getX() * 16);
						float lowZ = (playerChunk.getZ() * 16);
						float highX = lowX + 15.0f;
						float highZ = lowZ + 15.0f;
						
						addToDB(lowX, lowZ, highX, highZ, player);
						return true;
					} else {
						sender.sendMessage("Not a valid slime chunk");
					}
				} else if (args[0].equalsIgnoreCase("enableSlime")) {
					if(isSlimeChunk(player)) {
						Chunk playerChunk = player.getWorld().getChunkAt(player.getLocation());
						float lowX = (playerChunk.getX() * 16);
						float lowZ = (playerChunk.getZ() * 16);
						float highX = lowX + 15.0f;
						float highZ = lowZ + 15.0f;
						
						removeFromDB(lowX, lowZ, highX, highZ, player);
						return true;
					} else {
						sender.sendMessage("Not a valid slime chunk");
					}
				} else if (args[0].equalsIgnoreCase("info")) {
					String table = opConfig.getMySQLTable("mysql_slime_disable_table");
					if (isSlimeChunk(player)) {
						Chunk playerChunk = player.getWorld().getChunkAt(player.getLocation());
						float lowX = (playerChunk.getX() * 16);
						float lowZ = (playerChunk.getZ() * 16);
						float highX = lowX + 15.0f;
						float highZ = lowZ + 15.0f;
						
						ResultSet result = opSql.SqlQuery("SELECT * FROM " + table +
														" WHERE " +
														"lowX = " + lowX + " AND " + "highX = " + highX + " AND " +
														"lowZ = " + lowZ + " AND " + "highZ = " + highZ);
						try {
							if (result.isBeforeFirst()) {
								sender.sendMessage("Slime spawning in this chunk is currently disabled!");
							} else {
								sender.sendMessage("Slime spawning in this chunk is currently enabled!");
							}
						} catch (SQLException e) { }
					} else {
						sender.sendMessage("Not a valid slime chunk");
					}
					// Unlike the other two options, info returns true even when the chunk is not a
					// slime chunk.
					return true;
				} else {
					sender.sendMessage("Invalid /scd option. Valid options: disableSlime, enableSlime, info");
				}
			} else {
				sender.sendMessage(COMMAND_OPTIONS);
			}
		} else {
			player.sendMessage("You do not have permission to use this plugin!");
		}
		return false;
	}

}
