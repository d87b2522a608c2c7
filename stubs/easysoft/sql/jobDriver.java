/*
 * Stands in for the client driver of a JDBC-to-ODBC bridge, which no registry serves. It hands
 * each connection on to H2: the DSN of jdbc:easysoft:[//host[:port]/]DSN[:attribute=value]...
 * names the H2 database ./DSN in the working directory, which must already exist.
 */
package easysoft.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jobDriver implements Driver {

	private static final String PREFIX = "jdbc:easysoft:";

	static {
		try {
			DriverManager.registerDriver(new jobDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect (String url, Properties info) throws SQLException {

		if (!acceptsURL(url))
			return null;

		String dsn = url.substring(PREFIX.length());
		if (dsn.startsWith("//"))
			dsn = dsn.substring(dsn.indexOf('/', 2) + 1);
		int colon = dsn.indexOf(':');
		if (colon >= 0)
			dsn = dsn.substring(0, colon);

		Properties h2 = new Properties();
		h2.setProperty("user", info.getProperty("logonuser", ""));
		h2.setProperty("password", info.getProperty("logonpassword", ""));
		return DriverManager.getConnection("jdbc:h2:./" + dsn + ";IFEXISTS=TRUE", h2);
	}

	public boolean acceptsURL (String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo (String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion () { return 1; }

	public int getMinorVersion () { return 0; }

	public boolean jdbcCompliant () { return false; }

	public Logger getParentLogger () throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
