package net.valnetia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Every query opens a new connection and stores it and its statement in the shared fields, so a
 * search result must be read and disconnected before another query runs on this instance.
 */
public class WTTSQLLib {
	
	Logger log = Logger.getLogger("Minecraft");
	
	String url;
	Connection conn = null;
	
	PreparedStatement myQuery = null;
	
	WorldTimeTracker plugin;
	WTTSQLConfig config = null;
	
	/**
	 * Sets up the SQL connection preferences for MySQL.
	 * 
	 * @param plugin	Reference to main class
	 */
	public WTTSQLLib(WorldTimeTracker plugin) {
		this.plugin = plugin;
		config = plugin.wttconfig;
		url = "jdbc:mysql://" + config.getMySQLServer() + ":" + config.getMySQLPort() + "/" + config.getMySQLDatabase();		
	}
	
	/**
	 * Use the driver to connect to the MySQL server.
	 * 
	 * @return	Established Connection
	 * @throws SQLException
	 */
	public Connection SQLConnect() throws SQLException {
		return DriverManager.getConnection(url, config.getMySQLUsername(), config.getMySQLPassword());
	}
	
	/**
	 * Disconnect from the existing connection
	 * @throws SQLException
	 */
	public void SQLDisconnect() throws SQLException {
		// Close the last statement and its connection.
		myQuery.close();
		conn.close();
	}
	
	/**
	 * Logs a notice that the table schema is being updated.
	 * 
	 * @throws SQLException
	 */
	public void updateTableSchema() throws SQLException {
		log.info("Updating Schema information for table.");
	}
	
	/**
	 * Run a single update query against the MySQL server.
	 * 
	 * @param query	Query to run against the database
	 */
	public void runUpdateQuery(String query) {
		// Setup our query.
		try {
			conn = SQLConnect();
			
			try {
				myQuery = conn.prepareStatement(query);
				
				// Execute the query to be run.
				myQuery.executeUpdate();
			} finally {
				// This closes the connection opened above, also when the update fails; an
				// SQLException is only printed and the caller is not told.
				SQLDisconnect();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Run a single update query with bound parameters against the MySQL server.
	 * 
	 * @param query		Query to run against the database, with ? placeholders
	 * @param params	Values bound to the placeholders in order
	 */
	public void runUpdateQuery(String query, Object... params) {
		try {
			conn = SQLConnect();
			
			try {
				myQuery = conn.prepareStatement(query);
				// JDBC parameters count from 1, so params[0] binds the first placeholder.
				for (int i = 0; i < params.length; i++) {
					myQuery.setObject(i + 1, params[i]);
				}
				
				myQuery.executeUpdate();
			} finally {
				SQLDisconnect();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns a resultset while running a search query against the database.
	 * 
	 * @param query	Query to run against the database.
	 * @return	<b>R</b>esultset from the query
	 */
	public ResultSet runSearchQuery(String query) {
		// Stays null if connecting or the query fails, so callers receive null instead of an
		// exception.
		ResultSet result = null;

		try {
			conn = SQLConnect();
			
			myQuery = conn.prepareStatement(query);

			result = myQuery.executeQuery();
		} catch (SQLException el) {
			el.printStackTrace();
		}
		
		// The connection stays open because the ResultSet needs it; the caller must call
		// SQLDisconnect once done reading.
		return result;
	}

	/**
	 * Returns a resultset while running a search query with bound parameters against the database.
	 * 
	 * @param query		Query to run against the database, with ? placeholders
	 * @param params	Values bound to the placeholders in order
	 * @return	<b>R</b>esultset from the query
	 */
	public ResultSet runSearchQuery(String query, Object... params) {
		ResultSet result = null;

		try {
			conn = SQLConnect();
			
			myQuery = conn.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				myQuery.setObject(i + 1, params[i]);
			}

			result = myQuery.executeQuery();
		} catch (SQLException el) {
			el.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Create the SQL table if necessary.  The SQL table to create only happens if it doesn't already
	 * exist in the database specified.  Otherwise, this action is ignored.
	 * 
	 * @throws SQLException
	 */
	public void createSqlTable() throws SQLException {
		// Only the table's existence is checked; an existing table with other columns is left
		// unchanged.
		if(!tableExists(config.getMySQLDatabase(), config.getMySQLTable())) {
			// First time running.  Create the table.
			runUpdateQuery("CREATE TABLE " + config.getMySQLTable() 
					+ "(player_name varchar(255) not null, " 
					+ "world_name varchar(255), "	
					+ "total_time int(11))");
		}
	}

	/**
	 * Return a boolean stating whether or not the table currently exists.
	 * 
	 * @param db 	Database to see if the table exists in
	 * @param tbl	Table to check whether or not it exists
	 * @return		Boolean returned - <b>T</b>rue if exists, <b>f</b>alse otherwise
	 */
	public boolean tableExists(String db, String tbl) {
		ResultSet result = null;
		Boolean recordExists = false;
		
		String query = (new StringBuilder("SELECT * FROM Information_Schema.TABLES ")
				.append("WHERE Information_Schema.TABLES.TABLE_NAME = '")
				.append(tbl)
				.append("' ")
				.append("AND Information_Schema.TABLES.TABLE_SCHEMA = '")
				.append(db)
				.append("'").toString());
		 
		result = runSearchQuery(query);
		if (result == null) {
			return false;
		}

		try {
			// isBeforeFirst is true only when at least one row matched, so no row has to be read.
			recordExists = result.isBeforeFirst();
			// Disconnect only after reading the flag, since closing the statement also closes its
			// ResultSet.
			this.SQLDisconnect();
			return recordExists;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only when the check itself failed, so an error is treated as the table being
		// missing.
		return false;

	}

	/**
	 * Return a boolean stating whether or not the column given exists in the
	 * database and table.
	 * 
	 * @param db		Database to look in
	 * @param tbl		Tables to look in
	 * @param column	Column to see if it exists.
	 * @return	Returns a check to see whether the table with column exists
	 */
	public boolean columnExists(String db, String tbl, String column) {
		ResultSet result = null;
		Boolean recordExists = false;
		
		String query = (new StringBuilder("SELECT * FROM Information_Schema.COLUMNS ")
				.append("WHERE Information_Schema.COLUMNS.COLUMN_NAME = '")
				.append(column)
				.append("' ")
				.append("AND Information_Schema.COLUMNS.TABLE_NAME = '")
				.append(tbl)
				.append("' ")
				.append("AND Information_Schema.COLUMNS.TABLE_SCHEMA = '")
				.append(db)
				.append("'").toString());
		 
		result = runSearchQuery(query);

		try {
			log.info(new StringBuilder("Result of column ").append(column).append(" check: ").append(result.isBeforeFirst()).toString());
			// Read a second time because the first call only fed the log message.
			recordExists = result.isBeforeFirst();
			this.SQLDisconnect();
			return recordExists;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
