// Stand-in for the MySQL class of the SQL library that SLDSql imports, which no registry here
// serves: only the members SLDSql calls, doing the real work over JDBC with the served MySQL
// driver. Errors are logged with the prefix and give null or false.
package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class MySQL {
	private final Logger log;
	private final String prefix;
	private final String url;
	private final String username;
	private final String password;
	private Connection connection;

	public MySQL(Logger log, String prefix, String host, String port, String database, String username,
			String password) {
		this.log = log;
		this.prefix = prefix;
		url = "jdbc:mysql://" + host + ":" + port + "/" + database;
		this.username = username;
		this.password = password;
	}

	public Connection open() {
		try {
			connection = DriverManager.getConnection(url, username, password);
		} catch (SQLException e) {
			warn(e);
		}
		return connection;
	}

	public boolean createTable(String query) {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(query);
			return true;
		} catch (SQLException e) {
			warn(e);
			return false;
		}
	}

	/** The rows, scrollable and read-only; null for a statement that returns none, or on an error. */
	public ResultSet query(String query) {
		try {
			Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			return statement.execute(query) ? statement.getResultSet() : null;
		} catch (SQLException e) {
			warn(e);
			return null;
		}
	}

	public boolean checkTable(String table) {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
			statement.setString(1, table);
			return statement.executeQuery().next();
		} catch (SQLException e) {
			warn(e);
			return false;
		}
	}

	public boolean checkConnection() {
		try {
			return connection != null && connection.isValid(5);
		} catch (SQLException e) {
			return false;
		}
	}

	public void close() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			warn(e);
		}
	}

	private void warn(SQLException e) {
		log.warning(prefix + " " + e.getMessage());
	}
}
