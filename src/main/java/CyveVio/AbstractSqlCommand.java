/*
 * Base for SQL commands that run through the connection's metadata helper, keyed by the subclass's
 * query type. A subclass builds SQL and calls prepare, adds values with addParam, then applyParams
 * executes, isNextRow and getValueAt walk the rows, and close drops them. Every one of these calls
 * looks the statement up again by getQueryType, so they all act on whatever the helper holds for
 * that type.
 */
package CyveVio;

public abstract class AbstractSqlCommand{
	
	private ParameterBatch params = new ParameterBatch();
	private OracleConnection connection;

	protected static int parseIntOrDefault(String s, int defaultVal) throws Exception{
		// Any case of "null" yields the default; other text goes to Strings.toInt with the same
		// fallback.
		return s.equalsIgnoreCase("null") ? defaultVal : Strings.toInt(s, defaultVal);
	}
	
	/**
	 * Each browsable schema is quoted and comma-separated: schemas A and B give " IN ('A','B')".
	 */
	protected static StringBuilder appendInClause(StringBuilder sb, OracleConnection conn){
		sb.append(" IN (");
		boolean first = true;
		for (String schema : conn.getBrowsableSchemas()){
			if (!first){
				sb.append(',');
			}
			sb.append('\'').append(schema).append('\'');
			first = false;
		}
		sb.append(')');
		return sb;
	}
	
	public AbstractSqlCommand(OracleConnection conn){
		super();
		this.connection = conn;
	}
	
	private PreparedQueryStatement getStatement(){
		MetaDataHelper metaDataHelper = connection.getMetaDataHelper();
		return metaDataHelper.getStatement(getQueryType());
	}
	
	protected abstract int getQueryType();
	
	protected String addParam(String value){
		// Keys are 1-based positions as text: the first value gets "1", the second "2".
		String key = String.valueOf(params.size() + 1);
		params.add(new BatchParameter(key, value));
		return key;
	}
	
	protected void prepare(String sql) throws Exception{
		connection.getMetaDataHelper().prepare(sql, getQueryType());
	}
	
	protected void applyParams() throws Exception{
		getStatement().execute(params);
	}
	
	protected boolean isNextRow() throws Exception{
		return getStatement().next();
	}
	
	protected Object getValueAt(int column, int sqlType) throws Exception{
		return getStatement().getValue(column, sqlType);
	}
	
	public void clearParams(){
		if (params.size() == 0){
			connection.getMetaDataHelper().reset(getQueryType());
		}
	}
	
	/**
	 * Drops the rows read; the prepared statement stays with the metadata helper for the next query.
	 */
	public void close() throws Exception{
		getStatement().clearResults();
	}
	
	protected boolean getDowncastNumbers(){
		return connection.getDowncastNumbers();
	}
	
	
}
