// Stand-in for the SyncSQL class of the SQL library that SlimeChunkDisabler imports, which no
// registry here serves: only the members the plugin calls, doing the real work over JDBC with the
// served MySQL driver.
package couk.Adamki11s.SQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SyncSQL {
	private final String url;
	private final String username;
	private final String password;
	private Connection connection;

	public SyncSQL(String host, String database, String username, String password) {
		url = "jdbc:mysql://" + host + "/" + database;
		this.username = username;
		this.password = password;
	}

	/** Connects; a failure is printed, and the queries after it fail. */
	public void initialise() {
		try {
			connection = DriverManager.getConnection(url, username, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean doesTableExist(String table) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
			statement.setString(1, table);
			return statement.executeQuery().next();
		}
	}

	/** The rows, in a result set that may be moved both ways (first()) and is read-only. */
	public ResultSet sqlQuery(String query) throws SQLException {
		Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statement.closeOnCompletion();
		return statement.executeQuery(query);
	}

	/** A statement that returns no rows: INSERT, DELETE, CREATE TABLE. */
	public void standardQuery(String query) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(query);
		}
	}

	public void closeConnection() {
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
