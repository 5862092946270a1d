package net.valnetia;

import couk.Adamki11s.SQL.SyncSQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class SLDSql {
	
	Logger log = Logger.getLogger("Minecraft");
	public SlimeChunkDisabler plugin;
	
	public SLDSql(SlimeChunkDisabler plugin){
		this.plugin = plugin;
	}
	
	/**
	 * Has no body, so calling it changes no schema.
	 */
	public void updateTableSchema(SyncSQL sql) throws SQLException{
	}
	
	public void createSqlTable(SyncSQL sql) throws SQLException{
		// Uses plain CREATE TABLE, so it fails if the table exists; callers check existence first,
		// as onEnable does.
		sql.standardQuery("CREATE TABLE " + plugin.opConfig.getMySQLTable("mysql_slime_disable_table") + "(slime_id int not null auto_increment, " +
				"player varchar(255), lowX float(50,20), lowZ float(50,20), highX float(50,20), highZ float(50,20), PRIMARY KEY (slime_id))");
	}
	
	/**
	 * Returns true only when the information schema lists the column; no match and a caught query
	 * error both end in false.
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
			if(result.isBeforeFirst()) return true;
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
