/*
 * Clears cached metadata tables through a database connection taken from the task context.
 * clearCache chooses tables from the CacheType value, then either drops a whole table or deletes
 * the rows for one name. dropTable and deleteRows first check that the table exists, and they log
 * success or failure instead of throwing. The logger field is set in clearCache, so the helpers
 * can only log after it has run.
 */
package CyveVio;

final class CacheCleaner implements CacheTask {
	private ConnectionContext connection;
	private Logger logger;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void clearCache(TaskContext context) throws TaskException {
		// Compared case-insensitively: an empty or "ALL" value drops all four tables, and a value
		// that matches no branch does nothing.
		String cacheType = context.getString("CacheType");
		this.connection = (ConnectionContext)context.getObject("connection");
		this.logger = connection.getLogger();
		
		DbConnection con;
		
		try {
			con = connection.openConnection(false);
		}
		catch (Exception ex) {
			// Only a failure to open the connection fails the task; later errors are logged in the
			// helpers.
			throw new TaskException("", Strings.describeError(ex), ex);
		}
		
		if (Strings.equalsIgnoreCase("ALL", cacheType) || Strings.isEmpty(cacheType)) {
			dropTable(con, "sys_tables");
			dropTable(con, "sys_sps");
			dropTable(con, "sys_tablecolumns");
			dropTable(con, "sys_spparams");
		}
		else if (Strings.equalsIgnoreCase("TABLES", cacheType)) {
			dropTable(con, "sys_tables");
		}
		else if (Strings.equalsIgnoreCase("PROCEDURES", cacheType)) {
			dropTable(con, "sys_sps");
		}
		else if (Strings.equalsIgnoreCase("TABLECOLUMNS", cacheType)) {
			// With a Name, only that table's or procedure's rows are removed and the cache table
			// stays; without one, the whole table is dropped.
			String name = context.getString("Name");
			
			if (Strings.isEmpty(name)) {
				dropTable(con, "sys_tablecolumns");
			}
			else {
				deleteRows(con, "sys_tablecolumns", "TableName", name);
			}
		}
		else if (Strings.equalsIgnoreCase("PROCEDUREPARAMETERS", cacheType)) {
			String name = context.getString("Name");
			
			if (Strings.isEmpty(name)) {
				dropTable(con, "sys_spparams");
			}
			else {
				deleteRows(con, "sys_spparams", "ProcedureName", name);
			}
		}
	}
	
    /**
     * Any exception from the lookup counts as an absent table, so the caller skips its statement
     * silently.
     */
    private boolean tableExists(SqlConnection connection, String tablename) {
        try {
        	ProcedureInfo[] tables = connection.getTables(null, null, tablename, null);
            
            return tables != null && tables.length > 0;
        }
        catch(Exception ex) {
        	return false;
        }
    }

    private void deleteRows(SqlConnection connection, String table, String column, String value) {
    	if (!tableExists(connection, table)) {
    		return;
    	}

        SqlResult res = null;
        SqlStatement stmt = null;
        StringBuilder query = new StringBuilder();
              
        try {
        	ParameterBatch paramList = new ParameterBatch();
        	// Table and column names go into the text inside square brackets, while the value is
        	// bound as VARCHAR parameter p1; e.g. table sys_spparams, column ProcedureName and
        	// value X give "DELETE FROM [sys_spparams] WHERE [ProcedureName] = @p1".
        	query.append("DELETE FROM [").append(table).append("]");

        	if (!Strings.isEmpty(column) && !Strings.isEmpty(value)) {
        		query.append(" WHERE ").append("[").append(column).append("] = @p1");
        		paramList.add(new BatchParameter("p1", java.sql.Types.VARCHAR, value));
        	}

            stmt = connection.prepareStatement(new StatementRequest(QueryCommand.of(query.toString()), 1));
        	res = connection.executeStatement(stmt, paramList, 0);
            
            if (logger != null) {
                logger.log(3, LogTag.DATABASE.localize(this.connection.getLocale()), "Cleared the cache table '{0}'.", table);
            }
        }
        catch(Exception ex) {
        	// Failures are only logged, so clearCache goes on with the next table.
        	if (logger != null) {
                logger.log(1, LogTag.DATABASE.localize(this.connection.getLocale()), "Unable to delete rows from the cache table '{0}'. Query:'{1}', Error: '{2}'", table, query.toString(), Strings.describeError(ex));
        	}
        }
        finally {
        	// The result and then the statement are closed, each ignoring its own close failure.
        	if (res != null) {
	        	try {
	        		res.close();
	        	}
	        	catch(Exception ex) {}
        	}

        	if (stmt != null) {
	        	try {
	        		stmt.close();
	        	}
	        	catch(Exception ex) {}
        	}
        }
    }

    private void dropTable(SqlConnection connection, String table) {
    	if (!tableExists(connection, table)) {
    		return;
    	}

        SqlResult res = null;
        SqlStatement stmt = null;
        StringBuilder query = new StringBuilder();
              
        try {
        	ParameterBatch paramList = new ParameterBatch();
        	// The parameter batch stays empty because this statement has no placeholders.
        	query.append("DROP TABLE IF EXISTS [").append(table).append("]");
            stmt = connection.prepareStatement(new StatementRequest(QueryCommand.of(query.toString()), 1));
        	res = connection.executeStatement(stmt, paramList, 0);
            
            if (logger != null) {
                logger.log(3, LogTag.DATABASE.localize(this.connection.getLocale()), "Dropped the cache table '{0}'.", table);
            }
        }
        catch(Exception ex) {
        	if (logger != null) {
                logger.log(1, LogTag.DATABASE.localize(this.connection.getLocale()), "Unable to drop the cache table '{0}'. Query:'{1}', Error: '{2}'", table, query.toString(), Strings.describeError(ex));
        	}
        }
        finally {
        	if (res != null) {
	        	try {
	        		res.close();
	        	}
	        	catch(Exception ex) {}
        	}

        	if (stmt != null) {
	        	try {
	        		stmt.close();
	        	}
	        	catch(Exception ex) {}
        	}
        }
    }
}
