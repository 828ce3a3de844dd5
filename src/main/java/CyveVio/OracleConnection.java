/*
 * Wraps one native Oracle client connection and the settings around it. The constructor reads
 * logging, connection, type and schema settings, loads the native wrapper and builds the
 * converters. connect opens the client lazily and applies the session setup. Every metadata getter
 * resolves the catalog, connects and runs its query object; on a RetryableException it reconnects
 * once and retries before rethrowing. Statements and cursors run on the current client and receive
 * the autoCommit flag at creation, and errors are logged before they are rethrown.
 */
package CyveVio;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import belvomex.oracleociops.OcciWrapper;

public class OracleConnection
{
	/**
	 * Passed by value to each statement and cursor when it is created, so changing it affects only
	 * objects created afterwards.
	 */
	private boolean autoCommit = true;
	private OracleOciClient connection;
	private ConnectionSettings props;
	private ConnectionLogger logger;

	private int verbosity;

	private String user = "SYSTEM";
	private String password = "";

	private String server;
	private String port;
	private String serviceName;
	private String dataSource;

	private int reconnectTries;
	private int reconnectTimeout;

	private boolean useDbaMetadataViews;
	private boolean includeSynonyms;
	private boolean showMetadataDescriptions;
	private boolean includeObjectTables = true;

	private String browsableSchema;
	private String ldapUri;

	/**
	 * maxRows and fetchSize keep these values; this class only reads them out through their
	 * getters.
	 */
	private int maxRows = 100000;

	private int fetchSize = 2000;

	/**
	 * Replaced from MAXLOBSIZE in readConnectionSettings and sent to each new client as a session
	 * property.
	 */
	private int maxLobSize = 2000;

	private StringConverter nativeTypes;
	private StringConverter otherTypes;

	/**
	 * Catalog name cached by resolveCatalog after a successful lookup; null until then.
	 */
	private String currentCatalog = null;

	/**
	 * Normalized names from BROWSABLESCHEMAS; when the set is empty, getSchemas returns every
	 * schema unfiltered.
	 */
	private HashSet<String> browsableSchemas = new HashSet<String>();

	private String userConnection;

	private DecimalFormat numberFormat;

	private MetaDataHelper metaDataHelper;

	private boolean downcastNumbers = false;

	/**
	 * loadBaseSettings runs first so that the logger and verbosity exist for the wrapper-version
	 * log below. props is assigned before readConnectionSettings because that method reads the
	 * field, not a parameter.
	 */
	public OracleConnection(ConnectionSettings settings) throws Exception
	{
		loadBaseSettings(settings);
		props = settings;
		readConnectionSettings();
		String ver = OcciWrapper.loadWrapper(settings.getProperty("NativeFolder"));

		if (ver != null)
			logDetail(2, "Native wrapper ver. {0}", ver);

		initTypeInfo(settings);
		loadBrowsableSchemas(settings);
		metaDataHelper = new MetaDataHelper(this);
	}

	private void loadBaseSettings(ConnectionSettings props)
	{
		userConnection = props.getProperty("_userconnection");
		logger = props.getLogger();
		verbosity = parseIntOrDefault(props.getProperty("Verbosity"), 0);
	}

	/**
	 * The body runs at most once per instance, because nativeTypes is non-null afterwards. The
	 * native converter is strict and reads timestamps with nine fraction digits. numberFormat uses
	 * US symbols, unlimited fraction digits and BigDecimal results, so parseDecimal keeps full
	 * precision.
	 */
	private void initTypeInfo(ConnectionSettings props) throws Exception
	{
		if (nativeTypes != null)
			return;

		nativeTypes = ((ConnectionContext) props).getNativeConverterFactory().createConverter();
		nativeTypes.setLenient(false);
		otherTypes = ((ConnectionContext) props).getConverterFactory().createConverter();

		nativeTypes.setDateFormats(new String[]
		{ "yyyy-MM-dd HH:mm:ss.SSSSSSSSS" });

		numberFormat = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
		numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		numberFormat.setParseBigDecimal(true);
	}

	/**
	 * Given 'HR,SALES', HR becomes the schema that applySessionSchema sets on each new client, and
	 * both names, normalized, form the filter used by getSchemas. A null split result leaves both
	 * unchanged.
	 */
	private void loadBrowsableSchemas(ConnectionSettings props)
	{
		String[] schemas = Strings.split(props.getProperty("BROWSABLESCHEMAS"), true, ",");

		if (schemas == null)
			return;

		// the first listed schema becomes the session's current schema
		if (schemas.length > 0 && !Strings.isNullOrEmpty(schemas[0]))
			browsableSchema = schemas[0];

		if (schemas.length > 0)
			browsableSchemas.clear();

		for (String schema : schemas)
			browsableSchemas.add(Strings.normalize(schema));
	}

	/**
	 * Any parse failure, including a null or non-numeric value, yields the default; for example,
	 * 'abc' with default 0 gives 0.
	 */
	private static int parseIntOrDefault(String value, int def)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return def;
		}
	}

	/**
	 * A ConversionException from Strings.toBoolean yields the default.
	 */
	public static boolean getBooleanSetting(ConnectionSettings props, String propName, boolean defaultValue)
	{
		try
		{
			return Strings.toBoolean(props.getProperty(propName), defaultValue);
		}
		catch (ConversionException e)
		{
			return defaultValue;
		}
	}

	/**
	 * A missing user falls back to SYSTEM and a missing password to empty. A MAXLOBSIZE that is
	 * absent, unparseable, zero or negative becomes 2000. RECONNECTTIMEOUT is in seconds, because
	 * connect multiplies it by 1000 for Thread.sleep.
	 */
	private void readConnectionSettings()
	{
		server = props.getProperty("server");
		port = props.getProperty("port");
		serviceName = props.getProperty("SERVICENAME");
		user = props.getProperty("user");

		if (user == null)
			user = "SYSTEM";

		password = props.getProperty("password");

		if (password == null)
			password = "";

		maxLobSize = parseIntOrDefault(props.getProperty("MAXLOBSIZE"), 2000);

		if (maxLobSize <= 0)
			maxLobSize = 2000;

		dataSource = props.getProperty("DATASOURCE");
		reconnectTries = parseIntOrDefault(props.getProperty("RECONNECTTRIES"), 0);
		reconnectTimeout = parseIntOrDefault(props.getProperty("RECONNECTTIMEOUT"), 1);
		useDbaMetadataViews = getBooleanSetting(props, "UseDBAMetadataViews", false);
		includeSynonyms = getBooleanSetting(props, "IncludeSynonyms", false);
		showMetadataDescriptions = getBooleanSetting(props, "ShowMetadataDescriptions", false);
		includeObjectTables = getBooleanSetting(props, "IncludeObjectTables", true);
		ldapUri = props.getProperty("LDAPURI");
		downcastNumbers = getBooleanSetting(props, "DowncastNumbers", false);

		// Only ExtendedSettings expose features, and SupportNativeDataType is applied only when
		// the feature is a NativeTypeFeature.
		if (props instanceof ExtendedSettings)
		{
			boolean nativeValues = getBooleanSetting(props, "SupportNativeDataType", false);
			ConnectionFeature cf = ((ExtendedSettings) props).getFeature(ConnectionFeature.class);

			if (cf instanceof NativeTypeFeature)
				((NativeTypeFeature) cf).setSupportNativeDataType(nativeValues);
		}
	}

	/**
	 * Catalog name used when the settings give none.
	 */
	private String defaultCatalog()
	{
		return "CData";
	}


	/**
	 * Runs on a freshly connected client before it is stored in connection, so it calls
	 * openStatement with that client directly and with autoCommit false. The ALTER SESSION
	 * statement is closed even when it fails.
	 */
	private void applySessionSchema(OracleOciClient conn) throws Exception
	{
		conn.setSessionProperty(1, maxLobSize);

		if (browsableSchema != null)
		{
			BaseStatement statement = null;

			try
			{
				statement = openStatement(Strings.format("ALTER SESSION SET CURRENT_SCHEMA={0}", browsableSchema), conn,
						false);
			}
			finally
			{
				if (statement != null)
					statement.close();
			}
		}
	}

	/**
	 * Checks the logger's level first and tags the context with userConnection. It swallows
	 * exceptions so that a logging problem does not propagate into a database call.
	 */
	private void logWithLevel(int verbosity, LogContext ctx, String message, Object... args)
	{
		try 
		{
			if(logger != null && logger.isEnabled(verbosity, ctx))
			{
				LogContext userContext = ctx != null ? ctx.forConnection(userConnection) :  ctx;
				logger.log(verbosity, userContext , message, args);
			}
		}
		catch(Exception e)
		{}
	}
	
	public void logInfo(int verbosity, String message, Object... args)
	{
		logWithLevel(verbosity, LogContext.INFO, message, args);
	}

	public void logDetail(int verbosity, String message, Object... args)
	{
		logWithLevel(verbosity, LogContext.DETAIL, message, args);
	}

	public boolean getUseDbaMetadataViews()
	{
		return useDbaMetadataViews;
	}

	public HashSet<String> getBrowsableSchemas()
	{
		return browsableSchemas;
	}

	public boolean getIncludeSynonyms()
	{
		return includeSynonyms;
	}

	public boolean getShowMetadataDescriptions()
	{
		return showMetadataDescriptions;
	}

	public boolean getIncludeObjectTables()
	{
		return includeObjectTables;
	}

	public int getMaxRows()
	{
		return maxRows;
	}

	public int getFetchSize()
	{
		return fetchSize;
	}

	public int getMaxLobSize()
	{
		return maxLobSize;
	}

	public StringConverter getNativeTypes()
	{
		return nativeTypes;
	}

	public StringConverter getOtherTypes()
	{
		return otherTypes;
	}

	public boolean getAutoCommit()
	{
		return autoCommit;
	}

	public void setAutoCommit(boolean value)
	{
		autoCommit = value;
	}

	/**
	 * COMMIT and ROLLBACK run as ordinary statements through createStatement, so they connect
	 * first if needed and use the current autoCommit flag.
	 */
	public void commit() throws Exception
	{
		createStatement("COMMIT WORK").close();
	}

	public void rollback() throws Exception
	{
		createStatement("ROLLBACK WORK").close();
	}

	/**
	 * value must be a String. Blank input gives zero, and an unparseable one gives null. '1.5E+3'
	 * is rewritten as '1.5E3' before parsing. A negative result scale becomes a plain integer:
	 * unscaled 15 with scale -2 becomes 1500 with scale 0. A positive column scale, capped at
	 * OracleOciClient.maxByteValue, that is smaller than the parsed scale rounds half-even; for
	 * example, scale 2 turns '2.345' into 2.34.
	 */
	public BigDecimal parseDecimal(Object value, ProcedureInfo desc)
	{
		final String sValue = ((String) value).trim();

		if (sValue.equals(""))
			return BigDecimal.ZERO;

		int parseScale = desc.getScale();
		final String dbData = sValue.replace("E+", "E");

		BigDecimal bdTmp = null;

		try
		{
			int scale = Math.min(parseScale, OracleOciClient.maxByteValue);
			bdTmp = (BigDecimal) numberFormat.parse(dbData);

			if (bdTmp.scale() < 0)
				bdTmp = new BigDecimal(bdTmp.toBigIntegerExact());
			else if (scale > 0 && scale < bdTmp.scale())
				bdTmp = bdTmp.setScale(scale, java.math.BigDecimal.ROUND_HALF_EVEN);
		}
		catch (Exception pe)
		{
		}

		return bdTmp;
	}

	/**
	 * Once a name is cached, a null, empty or case-insensitively equal request returns it, and any
	 * other request returns null. The first call connects and takes the catalog name from the
	 * settings, or 'CData' when none is set. The name is cached only when the request matches or
	 * is empty, so a mismatching first request returns null and leaves the cache empty.
	 */
	public String resolveCatalog(String catalog) throws Exception
	{
		if (currentCatalog != null)
			return Strings.isNullOrEmpty(catalog) || Strings.equalsIgnoreCase(currentCatalog, catalog) ? currentCatalog : null;

		connect(false);

		try
		{
			String cat = props.getCatalogName();

			if (Strings.isNullOrEmpty(cat))
				cat = defaultCatalog();

			if (!Strings.isNullOrEmpty(catalog) && !Strings.equalsIgnoreCase(cat, catalog))
				return null;

			this.currentCatalog = cat;
			return cat;
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	/**
	 * A null from resolveCatalog means the requested catalog does not match, so no schemas are
	 * returned. After the query, a non-empty browsable set keeps only the schemas whose normalized
	 * name it contains.
	 */
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		catalog = resolveCatalog(catalog);

		if (catalog == null)
			return new SchemaInfo[0];

		connect(false);

		boolean first = true;

		try
		{
			while (true)
			{
				try
				{
					SchemaQuery query = new SchemaQuery(connection, this);

					try
					{
						SchemaInfo[] schemas = query.execute(catalog);

						if (browsableSchemas.size() > 0)
						{
							List<SchemaInfo> list = new ArrayList<SchemaInfo>();

							for (SchemaInfo schema : schemas)
							{
								if (browsableSchemas.contains(Strings.normalize(schema.getName())))
									list.add(schema);
							}

							schemas = list.toArray(new SchemaInfo[list.size()]);
						}

						return schemas;
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					// The first RetryableException forces a reconnect and reruns the loop, and a
					// second one is rethrown; every metadata getter below follows the same
					// one-retry pattern.
					if (!first)
						throw reconnect;

					logInfo(3, "[Getting schemas] " + reconnect.getMessage());
					connect(true);
					first = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	/**
	 * A null tableTypes requests tables and views, plus synonyms when IncludeSynonyms is set. For
	 * example, {'VIEW'} returns only views, and a list naming none of the three returns an empty
	 * array without connecting.
	 */
	public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception
	{
		catalog = resolveCatalog(catalog);

		if (catalog == null)
			return new TableInfo[0];

		boolean getTable = tableTypes == null || Strings.contains(tableTypes, "TABLE", true);
		boolean getView = tableTypes == null || Strings.contains(tableTypes, "VIEW", true);
		boolean getSynonym = getBooleanSetting(props, "IncludeSynonyms", false)
				&& (tableTypes == null || Strings.contains(tableTypes, "SYNONYM", true));

		if (!getTable && !getView && !getSynonym)
			return new TableInfo[0];

		connect(false);

		boolean first = true;

		try
		{
			while (true)
			{
				try
				{
					TableQuery query = new TableQuery(getTable, getView, getSynonym, schema, table, this);

					try
					{
						return query.execute(catalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!first)
						throw reconnect;

					logInfo(3, "[Getting tables] " + reconnect.getMessage());
					connect(true);
					first = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	public ProcedureInfo[] getColumns(String catalog, String tableName, String columnName) throws Exception
	{
		catalog = resolveCatalog(catalog);

		if (catalog == null)
			return new ProcedureInfo[0];

		connect(false);

		boolean recovery = true;

		try
		{
			while (true)
			{
				try
				{
					ColumnQuery query = new ColumnQuery(tableName, columnName, this);

					try
					{
						return query.execute(catalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!recovery)
						throw reconnect;

					logInfo(3, "[Getting columns] " + reconnect.getMessage());
					connect(true);
					recovery = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	/**
	 * resolveCatalog(null) returns the cached or newly resolved catalog rather than null, so the
	 * query always receives a name here.
	 */
	public PrimaryKeyInfo[] getPrimaryKeys(String schema, String table) throws Exception
	{
		String catalog = resolveCatalog(null);

		connect(false);

		try
		{
			boolean recovery = true;

			while (true)
			{
				try
				{
					PrimaryKeyQuery query = new PrimaryKeyQuery(schema, table, this);

					try
					{
						return query.execute(catalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!recovery)
						throw reconnect;

					logInfo(3, "[Getting primary keys] " + reconnect.getMessage());
					connect(true);
					recovery = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	public RelationInfo[] getRelations(String schema, String table, boolean foreignKeys) throws Exception
	{
		String currentCatalog = resolveCatalog(null);
		connect(false);

		try
		{
			boolean recovery = true;

			while (true)
			{
				try
				{
					RelationQuery query = new RelationQuery(schema, table, foreignKeys, this);

					try
					{
						return query.execute(currentCatalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!recovery)
						throw reconnect;

					logInfo(3, "[Getting relations] " + reconnect.getMessage());
					connect(true);
					recovery = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}
	}

	/**
	 * A catalog equal to the current one, ignoring case, is passed to the query as null; any other
	 * value is passed unchanged.
	 */
	private ParamDescriptor[] queryProcedures(String catalog, String schema, String procedure) throws Exception
	{
		String currentCatalog = resolveCatalog(null);

		String procCatalog = Strings.equalsIgnoreCase(catalog, currentCatalog) ? null : catalog;

		connect(false);

		try
		{
			boolean recovery = true;

			while (true)
			{
				try
				{
					ProcedureQuery query = new ProcedureQuery(schema, procCatalog, procedure, this);

					try
					{
						return query.execute(currentCatalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!recovery)
						throw reconnect;

					logInfo(3, "[Getting procedures] " + reconnect.getMessage());
					connect(true);
					recovery = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}

	}

	/**
	 * When a named, packaged lookup finds no procedures, functions of the same name are checked.
	 * If none exist either, an exception names the item, e.g. "HR"."PAY" for schema HR and
	 * procedure PAY with no catalog. Otherwise an empty array is returned in place of null.
	 */
	public ParamDescriptor[] getProcedures(String catalog, String schema, String procedure, boolean packaged) throws Exception
	{
		ParamDescriptor[] results = queryProcedures(catalog, schema, procedure);

		if (Strings.isNullOrEmpty(procedure) || !packaged || (results != null && results.length != 0))
			return results;

		FunctionInfo[] functions = getFunctions(catalog, schema, procedure);

		if (functions == null || functions.length == 0)
		{
			StringBuilder builder = new StringBuilder();

			if (!Strings.isNullOrEmpty(catalog))
				builder.append("\"").append(catalog).append("\".");
			if (!Strings.isNullOrEmpty(schema))
				builder.append("\"").append(schema).append("\".");

			builder.append("\"").append(procedure).append("\"");
			throw new Exception("Stored procedure with name " + builder.toString() + " is not found");
		}

		if(results == null)
			results = new ParamDescriptor[0];

		return results;
	}

	public FunctionInfo[] getFunctions(String catalog, String schema, String function) throws Exception
	{
		String currentCatalog = resolveCatalog(null);

		String procCatalog = Strings.equalsIgnoreCase(catalog, currentCatalog) ? null : catalog;

		connect(false);

		try
		{
			boolean recovery = true;

			while (true)
			{
				try
				{
					FunctionQuery query = new FunctionQuery(schema, procCatalog, function, this);

					try
					{
						return query.execute(currentCatalog);
					}
					finally
					{
						query.close();
					}
				}
				catch (RetryableException reconnect)
				{
					if (!recovery)
						throw reconnect;

					logInfo(3, "[Getting procedures] " + reconnect.getMessage());
					connect(true);
					recovery = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, e.getMessage());
			throw e;
		}

	}

	/**
	 * Without force, an existing client is reused, and a new one gets a single attempt. With
	 * force, the old client is closed, and a RetryableException allows up to reconnectTries
	 * further attempts, each after waiting reconnectTimeout seconds. For example, 2 tries and a
	 * timeout of 5 allow three attempts with two 5-second waits. Other exceptions end the loop at
	 * once, and each failure is logged at level 1 before it is rethrown.
	 */
	public void connect(boolean force) throws Exception
	{
		if (connection != null)
		{
			if (!force)
				return;

			logDetail(3, "Retry connecting to: '{0}'", Strings.isNullOrEmpty(dataSource) ? server : dataSource);
			connection.closeIfOpen();
			connection = null;
		}

		try
		{
			int tries = force ? reconnectTries : 0;
			int reconnectDelay = reconnectTimeout;

			while (true)
			{
				try
				{
					OracleOciClient conn = new OracleOciClient(props.getProperty("_userconnection"));

					String ds = dataSource;

					// an LDAP URI overrides the configured data source
					if (!Strings.isNullOrEmpty(ldapUri))
						ds = new LdapTnsResolver(props).resolveTnsAlias(ldapUri);

					String wallet = props.getProperty("Wallet");

					// A data source name, configured or resolved from LDAPURI, takes precedence;
					// otherwise the server, port and service name are used.
					if (!Strings.isNullOrEmpty(ds))
					{
						logDetail(1, "Connecting to server '{0}' (user {1})", ds, user);
						conn.connect(ds, user, password, wallet);
						logDetail(1, "Successfully connected to server '{0}'", ds);
					}
					else
					{
						logDetail(1, "Connecting to server {0} (port {1}, service {2}, user {3})", server, port,
								serviceName, user);
						conn.connectWithParams(server, port, serviceName, user, password, wallet);
						logDetail(1, "Successfully connected to server {0}", server);
					}

					try
					{
						applySessionSchema(conn);
					}
					catch (Exception e)
					{
						// The client is connected, so it is closed before the failure is passed on.
						try
						{
							conn.closeIfOpen();
						}
						catch (Exception closeError)
						{
						}
						throw e;
					}

					// The client is stored only after session setup succeeds, so connection is not
					// left holding a half-initialized client.
					connection = conn;
					return;
				}
				catch (RetryableException e)
				{
					if (tries-- > 0)
						Thread.sleep(reconnectDelay * 1000);
					else
						throw e;
				}
			}
		}
		catch (Exception e)
		{
			logDetail(1, e.getMessage());
			throw e;
		}
	}

	/**
	 * Clears the metadata helper before closing. connection is set to null in finally, so the next
	 * connect opens a new client even if close failed.
	 */
	public void disconnect() throws Exception
	{
		try
		{
			if (connection != null)
			{
				metaDataHelper.clear();
				connection.close();
				logDetail(1, "Closed connection to: '{0}'", Strings.isNullOrEmpty(dataSource) ? server : dataSource);
			}

		}
		catch (Exception e)
		{
			logDetail(1, e.getMessage());
			throw e;
		}
		finally
		{
			connection = null;
		}
	}

	/**
	 * The statement is returned still open, which is why commit, rollback and applySessionSchema
	 * close it themselves. Failures are logged together with their SQL.
	 */
	private BaseStatement openStatement(String sql, OracleOciClient client, boolean autoCommit) throws Exception
	{
		try
		{
			boolean retry = true;

			while (true)
			{
				try
				{
					BaseStatement st = new BaseStatement(sql, client, this, true);
					st.execute(autoCommit);
					return st;
				}
				catch (RetryableException e)
				{
					// One reconnect and one re-execution per statement, on the new client, after
					// which the failure is rethrown. A client that is still being connected is not
					// stored yet; connect retries on its own.
					if (!retry || client != connection)
						throw e;

					connect(true);
					client = connection;
					retry = false;
				}
			}
		}
		catch (Exception e)
		{
			logInfo(1, "[" + sql + "] " + e.getMessage());
			throw e;
		}
	}

	public BaseStatement createStatement(String sql) throws Exception
	{
		connect(false);
		return openStatement(sql, connection, autoCommit);
	}

	/**
	 * Connects if needed. With cursor set it builds a CursorQueryStatement, otherwise a
	 * PreparedQueryStatement, both on the current client with the current autoCommit flag.
	 */
	public PreparedQueryStatement createCursor(String sql, boolean cursor) throws Exception
	{
		connect(false);

		if (cursor)
			return new CursorQueryStatement(sql, connection, this, false, autoCommit);

		return new PreparedQueryStatement(sql, connection, this, true, autoCommit);
	}

	MetaDataHelper getMetaDataHelper()
	{
		return metaDataHelper;
	}

	/**
	 * Does nothing for null or for the cached catalog, ignoring case as resolveCatalog does. Any
	 * other name throws, because the catalog is fixed for the life of the connection.
	 */
	public void setCatalog(String catalog) throws Exception
	{
		if (catalog == null)
			return;

		if (Strings.equalsIgnoreCase(catalog, currentCatalog))
			return;

		String error = "Catalog cannot be changed.";

		// With nothing cached yet, the requested name is compared with the freshly resolved
		// catalog. If resolving fails, only the short message is thrown.
		if (Strings.isNullOrEmpty(currentCatalog))
		{
			try
			{
				if (Strings.equalsIgnoreCase(catalog, resolveCatalog(null)))
					return;

				error += " New connection required to connect to a different database.";
			}
			catch (Exception e)
			{
				logInfo(2, "Cannot get current service name.");
			}
		}

		throw new Exception(error);
	}

    public boolean getDowncastNumbers() {
        return downcastNumbers;
    }
}
