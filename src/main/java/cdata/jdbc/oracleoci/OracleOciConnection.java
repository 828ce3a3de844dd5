/*
 * Creates the JDBC statements for one connection over a CoreConnection: each factory method passes
 * this connection and the requested result set type, concurrency and holdability to the matching
 * statement class, and those statements reach the core connection through it.
 */
package cdata.jdbc.oracleoci;

import CyveVio.CoreConnection;
import core.BaseCallableStatement;
import core.BaseConnection;
import core.BasePreparedStatement;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The connection OracleOciDriver hands out: a BaseConnection whose statements are OracleOciStatements,
 * its prepared statements and calls BasePreparedStatements and BaseCallableStatements.
 */
public class OracleOciConnection extends BaseConnection {
  public OracleOciConnection(CoreConnection core) {
    super(core);
  }

  @Override
  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return new OracleOciStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    return new BasePreparedStatement(this, 2, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  @Override
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    // The call's constructor reads the routine's parameters at once, so a failed parameter lookup
    // fails here with an SQLException.
    return new BaseCallableStatement(this, 2, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
  }
}
