/*
 * Wraps database access in two ways: a MySQL connection from SQLibrary, opened by openConnection
 * with settings from the plugin's configuration, and helper methods that take a SyncSQL handle
 * from the caller. openConnection creates the slime table when it is missing. That table has an
 * auto-increment id, the player's name and four float bounds. The methods that use the mysql field
 * need openConnection to have run first.
 */
package net.valnetia;

import couk.Adamki11s.SQL.SyncSQL;
import lib.PatPeter.SQLibrary.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class SLDSql {
	
	Logger log = Logger.getLogger("Minecraft");
	public SlimeChunkDisabler plugin;
	/**
	 * Null until openConnection assigns it; closeConnection, checkConnection, SqlQuery,
	 * tableExists and the three-argument columnExists all read it.
	 */
	private MySQL mysql;
	/**
	 * Passed to the MySQL constructor together with the logger.
	 */
	private String prefix = "OP";
	
	public SLDSql(SlimeChunkDisabler plugin){
		this.plugin = plugin;
	}
	
	public void openConnection() {
		mysql = new MySQL(log, prefix, plugin.opConfig.getMySQLServer(), plugin.opConfig.getMySQLPort(), 
				plugin.opConfig.getMySQLDatabase(), plugin.opConfig.getMySQLUsername(), plugin.opConfig.getMySQLPassword());

		//LOAD/CONNECT MYSQL
		mysql.open();
		// Checks the prefixed name, e.g. "sd_slime_chunks" with the defaults, so the table is
		// created only once.
		if (!tableExists(plugin.opConfig.getMySQLTable("mysql_slime_disable_table"))) {
			mysql.createTable("CREATE TABLE " + plugin.opConfig.getMySQLTable("mysql_slime_disable_table") +
							"(slime_id int not null auto_increment, " +
							"player varchar(255), " +
							"lowX float(50,20), " +
							"lowZ float(50,20), " +
							"highX float(50,20), " +
							"highZ float(50,20), " +
							"PRIMARY KEY (slime_id))");
		}
	}
	
	public void updateTableSchema() throws SQLException {
	}
	
	public void closeConnection() {
		mysql.close();
	}
	
	@SuppressWarnings("unused")
	private boolean checkConnection() {
		return mysql.checkConnection();
	}
	
	public ResultSet SqlQuery(String query) {
		return mysql.query(query);
	}
	
	/**
	 * Searches the information schema for a column matching all three names. isBeforeFirst is true
	 * only when the result has at least one row, so any match gives true.
	 */
	public boolean columnExists(String db, String tbl, String column) {
		ResultSet result = SqlQuery("SELECT * FROM Information_Schema.COLUMNS " + 
				"WHERE Information_Schema.COLUMNS.COLUMN_NAME = '" + column + "' " +
				"AND Information_Schema.COLUMNS.TABLE_NAME = '" + tbl + "' " +
				"AND Information_Schema.COLUMNS.TABLE_SCHEMA = '" + db + "'");
		try {
			if (result.isBeforeFirst()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only when isBeforeFirst throws.
		return false;
	}
	
	public boolean tableExists(String table) {
		return mysql.checkTable(table);
	}
	
	public void updateTableSchema(SyncSQL sql) throws SQLException{
	}
	
	/**
	 * Builds the same table layout as openConnection, but runs it through the given SyncSQL
	 * handle.
	 */
	public void createSqlTable(SyncSQL sql) throws SQLException{
		sql.standardQuery("CREATE TABLE " + plugin.opConfig.getMySQLTable("mysql_slime_disable_table") + "(slime_id int not null auto_increment, " +
				"player varchar(255), lowX float(50,20), lowZ float(50,20), highX float(50,20), highZ float(50,20), PRIMARY KEY (slime_id))");
	}
	
	/**
	 * If the query throws, result stays null; the null check then turns that into false instead of
	 * a second failure.
	 */
	public boolean columnExists(SyncSQL sql, String db, String tbl, String column){
		ResultSet result =  null;
		try {
			result = sql.sqlQuery("SELECT * FROM Information_Schema.COLUMNS " +
					"WHERE Information_Schema.COLUMNS.COLUMN_NAME = '" + column + "' " +
					"AND Information_Schema.COLUMNS.TABLE_NAME = '" + tbl + "' " +
					"AND Information_Schema.COLUMNS.TABLE_SCHEMA = '" + db + "'");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			if(result != null && result.isBeforeFirst()) return true;
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
