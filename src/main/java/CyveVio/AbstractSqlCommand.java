package CyveVio;

public abstract class AbstractSqlCommand{
	
	private ParameterBatch params = new ParameterBatch();
	private OracleConnection statement;

	/**
	 * The text "null", in any case, gives the default. s itself must be non-null.
	 */
	protected static int parseIntOrDefault(String s, int defaultVal) throws Exception{
		return s.equalsIgnoreCase("null") ? defaultVal : Strings.toInt(s, defaultVal);
	}
	
	/**
	 * With schemas A and B this appends " IN ('A','B')". With no schemas it appends " IN ()".
	 */
	protected static StringBuilder appendInClause(StringBuilder sb, OracleConnection conn){
		sb.append(" IN (");
		boolean first = true;
		for (String bxSchema : conn.getBrowsableSchemas()){
			if (first == false){
				sb.append(',');
			}
			sb.append('\'').append(bxSchema).append('\'');
			first = false;
		}
		sb.append(')');
		return sb;
	}
	
	public AbstractSqlCommand(OracleConnection conn){
		super();
		this.statement = conn;
	}
	
	private PreparedQueryStatement getResultSet(){
		MetaDataHelper metaDataHelper = statement.getMetaDataHelper();
		return metaDataHelper.getStatement(getColumnIndex());
	}
	
	protected abstract int getColumnIndex();
	
	/**
	 * Keys are 1-based positions as text: the first parameter is "1", the second "2".
	 */
	protected String addParam(String value){
		String key = String.valueOf(params.size() + 1);
		params.add(new BatchParameter(key, value));
		return key;
	}
	
	protected void bindValue(String v) throws Exception{
		statement.getMetaDataHelper().prepare(v, getColumnIndex());
	}
	
	protected void applyParams() throws Exception{
		getResultSet().execute(params);
	}
	
	protected boolean isNextRow() throws Exception{
		return getResultSet().next();
	}
	
	protected Object getValueAt(int row, int column) throws Exception{
		return ((BaseStatement)getResultSet()).getValue(row, column);
	}
	
	/**
	 * Resets the prepared statement only when no parameters have been added. The parameter list
	 * itself is left as it is.
	 */
	public void clearParams(){
		if (params.size() == 0){
			statement.getMetaDataHelper().reset(getColumnIndex());
		}
	}
	
	/**
	 * Drops the rows read; the prepared statement stays with the metadata helper for the next query.
	 */
	public void close() throws Exception{
		getResultSet().clearResults();
	}
	
	protected boolean isBatchMode(){
		return statement.getDowncastNumbers();
	}
	
	
}
