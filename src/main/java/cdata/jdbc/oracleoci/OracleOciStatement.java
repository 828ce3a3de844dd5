/*
 * JDBC Statement whose behaviour comes entirely from BaseStatement; its constructor only forwards
 * its arguments plus a fixed value of 2.
 */
package cdata.jdbc.oracleoci;

import core.BaseConnection;
import core.BaseStatement;

import java.sql.SQLException;
import java.sql.Statement;

public class OracleOciStatement extends BaseStatement implements Statement {
  public OracleOciStatement(BaseConnection c, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(c, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
