/*
 * Loads the driver class, then opens one connection and one statement that every SQL argument
 * reuses in turn; with only a URL, nothing runs and the connection just opens and closes.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Connects with the URL given as the first argument, runs each further argument as SQL and
 * prints the rows (column names first) or the update count.
 */
public class Query {
  public static void main(String[] args) throws Exception {
    // Without a URL the program exits with status 2 before any driver class is loaded.
    if (args.length < 1) {
      System.err.println("usage: java Query.java <jdbc:oracleoci:...> [sql ...]");
      System.exit(2);
    }
    Class.forName("cdata.jdbc.oracleoci.OracleOciDriver");
    try (Connection connection = DriverManager.getConnection(args[0]);
         Statement statement = connection.createStatement()) {
      for (int i = 1; i < args.length; i++) {
        // True means the first result is a ResultSet; otherwise only the update count is printed.
        if (statement.execute(args[i])) {
          try (ResultSet rs = statement.getResultSet()) {
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder line = new StringBuilder();
            for (int c = 1; c <= md.getColumnCount(); c++) {
              line.append(c > 1 ? "\t" : "").append(md.getColumnName(c));
            }
            System.out.println(line);
            while (rs.next()) {
              // Clearing reuses the builder so each row starts a fresh line; a SQL NULL prints as
              // null.
              line.setLength(0);
              for (int c = 1; c <= md.getColumnCount(); c++) {
                line.append(c > 1 ? "\t" : "").append(rs.getString(c));
              }
              System.out.println(line);
            }
          }
        } else {
          System.out.println(statement.getUpdateCount() + " row(s) affected");
        }
      }
    }
  }
}
