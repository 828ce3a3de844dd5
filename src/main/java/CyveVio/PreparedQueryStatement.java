/*
 * Wraps one query prepared through OracleOciClient, runs it with parameter batches and exposes its
 * output parameters. prepare runs once and stores the statement id. sendParams and sendQuery
 * forward to a parent statement when one exists; otherwise they execute here and then pass the
 * same batch on to the sub-statement. Before execution, bindParams derives bindings from the
 * command's source and, when there are more descriptors than bindings and OUT or return parameters
 * exist, rebuilds the call text. buildParamList then maps descriptors onto the caller's batch by
 * position, and sendQuery builds the output index that getOutValue reads.
 */
package CyveVio;

import java.sql.DatabaseMetaData;
import java.util.Hashtable;

public class PreparedQueryStatement extends BaseStatement implements OutParameterStatement {
	
	/**
	 * buildParamList treats a first incoming parameter with this name, in any case, as the return
	 * value.
	 */
	public static String RETURN_VALUE_NAME = "returnValue";
	private boolean autoCommit;
	private boolean prepared;
	private boolean finished;
	/**
	 * Maps each output parameter name to its slot in outputParams, which is also its index for
	 * getResultValue; lookups are case-sensitive.
	 */
	private Hashtable<String, Integer> paramIndexes;
	private Hashtable<String, ParamDescriptor> paramsByName;
	/**
	 * Null until buildParamIndex runs, and hasOutputParams only tests for null, so it turns true
	 * after indexing even when no outputs were found.
	 */
	private ParamDescriptor[] outputParams;
	private ParamDescriptor[] params;
	private ParameterList<ProcedureParameter> bindings;
	private boolean initialized;
	private boolean returnsNegative;

	public PreparedQueryStatement(String query, OracleOciClient client, OracleConnection connection, boolean expandMultiStatements, boolean autoCommit) {
		super(query, client, connection, expandMultiStatements);
		this.autoCommit = autoCommit;
	}
    
    /**
     * Counts the outputs first to size the array, then fills it in descriptor order; e.g. [IN a,
     * OUT b, INOUT c, RETURN r] gives outputParams [b, c, r] with b→0, c→1 and r→2.
     */
    private void buildParamIndex() {

        int cnt = 0;
        for (ParamDescriptor param : params) {
            if (param.getKind() == DatabaseMetaData.procedureColumnInOut || param.getKind() == DatabaseMetaData.procedureColumnOut || param.getKind() == DatabaseMetaData.procedureColumnReturn)
                cnt++;
        }

        outputParams = new ParamDescriptor[cnt];
        this.paramIndexes = new Hashtable<String, Integer>();
        this.paramsByName = new Hashtable<String,ParamDescriptor>();

        int idx = 0;
        for (ParamDescriptor param : params) {
            if (param.getKind() == DatabaseMetaData.procedureColumnInOut || param.getKind() == DatabaseMetaData.procedureColumnOut || param.getKind() == DatabaseMetaData.procedureColumnReturn) {
                String paramName = param.getName();
                paramIndexes.put(paramName, idx);
                paramsByName.put(paramName, param);
                outputParams[idx] = param;
                idx++;
            }
        }
    }
    
	public boolean hasOutputParams() {
		return this.outputParams != null;
	}

	public ParamDescriptor[] getParams() {
		return this.params;
	}

	public void setParams(ParamDescriptor[] value) {
		this.params = value;
	}

	public void setQuery(String value) {
		this.setQueryText(value);
	}

	public boolean isFinished() {
		return this.finished;
	}
	
	public void markFinished() {
		this.finished = true;
	}
	
	public void prepare() throws Exception {
		
		// check if prepared
		if (prepared)
			return;
		
        getConnection().logInfo(2, "Preparing query: {0}", new Object[]{this.getQuery()});
        long resp = getClient().prepareQuery(this.getQuery(), autoCommit);
        // The statement id is the upper 32 bits of the value prepareQuery returns; e.g.
        // 0x0000000700000000 gives id 7, and the lower half is dropped.
        this.setStatementId((int) (resp >> 32));
        getConnection().logInfo(5, "Prepared query {0}, Statement ID = {1}", new Object[]{this.getQuery(), String.format("%d", this.getStatementId())});
        
        this.prepared = true;
	}

	public void setBatchLimits(int[] limits, int iterationLimit) throws Exception {
        getConnection().logInfo(5, "Prepare to send batch '{0}', Statement ID {1}", new Object[]{this.getQuery(), String.format("%d", this.getStatementId())});
        // Sends the statement id stored by prepare, so prepare has to run first.
        getClient().setBatchLimits(this.getStatementId(), limits, iterationLimit);
	}

	public void sendParams(ParameterBatch ps, int[] limits, boolean finalBatch) throws Exception {

		// if there is a parent, let the parent do all of it
		PreparedQueryStatement parent = (PreparedQueryStatement)this.getParent();
		
		if (parent != null) {
			parent.sendParams(ps, limits, finalBatch);
			return;
		}
		
		// prepare does nothing after its first call, so repeated batches reuse one statement id.
		// Unlike sendQuery, the execution below passes no parameter-name map and passes finalBatch
		// as given.
		this.prepare();

		// otherwise, only this statement should send it!
        this.setUpdateCount(getClient().executeBatch(this.getStatementId(), ps, this.getConnection().getNativeTypes(), null, finalBatch, this.getConnection().getFetchSize(), null));

        if (this.getSubStatement() != null) {
        	((PreparedQueryStatement)this.getSubStatement()).sendParams(ps, limits, finalBatch);
        }
	}
    
    public ParameterBatch buildParamList(ParameterBatch inParamList) throws Exception {
        // Without descriptors, or without bindings from bindParams, the caller's batch is sent
        // unchanged.
        if (this.params == null || this.params.length == 0 || this.bindings == null) {
            return inParamList;
        }

        // some prepared statements have parameters or default parameters, which need to be bound.
        ParameterBatch bindParams = new ParameterBatch();
        int idx = 0;
        int delta = 1; // index delta; becomes -1 when the first passed
                       // parameter is the return value

        if (inParamList.size() > 0 && Strings.equalsIgnoreCase(inParamList.get(0).getName(), RETURN_VALUE_NAME)) {
            // With no return value, position 1 reads index 0 (1-1-0); with returnValue first,
            // delta -1 and idx 1 make position 1 read index 1 (1+1-1), past the return value.
            delta = -1;
            idx++;
        }

        for (ParamDescriptor param: this.params) {
            // Return, result, kind 6 and unknown descriptors are never sent.
            if (param.getKind() == DatabaseMetaData.procedureColumnReturn || param.getKind() == DatabaseMetaData.procedureColumnResult || param.getKind() == 6 || param.getKind() == DatabaseMetaData.procedureColumnUnknown) {
                continue;
            }

            // Mode 0 for IN, 1 for OUT and 2 for INOUT.
            int paramMode = 0;

            if (param.getKind() == DatabaseMetaData.procedureColumnOut)
                paramMode = 1;
            else if (param.getKind() == DatabaseMetaData.procedureColumnInOut)
                paramMode = 2;

            ProcedureParameter storedParam = null;
            for (ProcedureParameter p: this.bindings) {
                if (Strings.equalsIgnoreCase(p.getName(), param.getName())) {
                    storedParam = p;
                    break;
                }
            }

            // this param was not found in the list of stored procedure parameters...
            if (storedParam == null)
                continue;

            // unbound parameters are not sent
            if (!storedParam.isBound()) {
                // Each skipped unbound parameter lowers the index for later positions by one; e.g.
                // with position 2 unbound, position 3 reads index 1 (3-1-1).
                idx++;
                continue;
            }

            int paramType = param.getParamType();
            Object val = null;
            int inParamIdx = param.getPosition() - delta - idx;

            if (param.getKind() != DatabaseMetaData.procedureColumnOut) {
                SqlType sqlType = storedParam.getSqlType();

                // Structured types take both value and type from the binding itself rather than
                // from the batch.
                if (sqlType != null && sqlType.isStructured()) {
                    TypedValue tv = storedParam.getValue();
                    val = tv.getData();
                    paramType = tv.getType();
                }
                else {
                    if (inParamIdx >= 0 && inParamIdx < inParamList.size()) {
                        val = inParamList.get(inParamIdx).getValue();
                        paramType = inParamList.get(inParamIdx).getType();
                    }
                    else {
                        throw new java.lang.Exception("Stored procedure/function parameter not specified: " + param.getName());
                    }
                }
            }
            else if (inParamIdx >= 0 && inParamIdx < inParamList.size() && inParamList.get(inParamIdx).getMode() == 1) {
                // An OUT parameter takes its type from the batch only when the entry there has
                // mode 1; otherwise it is counted as taking no batch slot, and later indexes shift
                // down. Its value stays null either way.
                paramType = inParamList.get(inParamIdx).getType();
            }
            else {
                idx++;
            }

            // Only descriptors with a matching bound binding reach this point, and each is sent
            // under the descriptor's name.
            bindParams.add(new BatchParameter(param.getName(), paramType, paramMode, val));
        }
        
        return bindParams;
    }
    
	public void sendQuery(ParameterBatch ps) throws Exception  {

		// if there is a parent, let the parent do all of it
		PreparedQueryStatement parent = (PreparedQueryStatement)this.getParent();
		
		if (parent != null) {
			parent.sendQuery(ps);
			return;
		}
		
		this.prepare();

        this.getConnection().logInfo(this.getLogLevel(), this.getSendMessage(), new Object[]{this.getQuery()});

        // The output index is built on the first send when descriptors are present, then reused;
        // until then the paramsByName passed below is null.
        if (!hasOutputParams() && params != null) {
            buildParamIndex();
        }

        // otherwise, only this statement should send it!
        this.setUpdateCount(getClient().executeBatch(this.getStatementId(), ps, this.getConnection().getNativeTypes(), null, true, this.getConnection().getFetchSize(), this.paramsByName));

        this.getConnection().logInfo(5, this.getExecutedMessage(), new Object[]{this.getQuery(), String.format("%d", this.getStatementId())});
        
        if (!hasOutputParams()) {
        	// Once the output index exists, results are kept for getOutValue.
        	clearResults();
        }
        
        // send sub statement
        if (this.getSubStatement() != null) {
        	((PreparedQueryStatement)this.getSubStatement()).sendQuery(ps);
        }
	}

	@Override
	protected BaseStatement createSubStatement(String subQuery) {
		// Sub statements never expand multi statements again, and they share the auto-commit flag and
		// options.
		PreparedQueryStatement subStmt = new PreparedQueryStatement(subQuery, this.getClient(), this.getConnection(), false, autoCommit);
		subStmt.setOptions(this.getOptions());
		return subStmt;
	}

	@Override
	protected String getSendMessage() {
		return "Sending prepared query: {0}";
	}

	@Override
	protected String getExecutedMessage() {
		return "Executed prepared query {0}, Statement ID = {1}";
	}

	@Override
	protected int getLogLevel() {
		return 2;
	}

	@Override
	public boolean initialize() throws Exception {
		this.initialized = true;
		return super.initialize();
	}

	@Override
	public ParamDescriptor[] getOutParams() {
		return this.outputParams;
	}

	@Override
	public Object getOutValue(String paramName, int type) throws Exception {
		// paramName must be one of the names recorded by buildParamIndex, and the lookup is
		// case-sensitive.
		if (Strings.isEmpty(paramName) || this.outputParams == null)
			return null;
		
		// initialize runs lazily, once, before the first read.
		if (!this.initialized)
			this.initialize();

		int idx = this.paramIndexes.get(paramName).intValue();
		return super.getResultValue(idx, type);
	}

	@Override
	public Object getOutValue(int type) throws Exception {
		if (!this.initialized)
			this.initialize();

		// Type code 2000 reads result 0 as a cursor; any other type reads it as a plain value.
		if (type == 2000) {
			return getCursorValue(0);
		}
		else {
			return super.getResultValue(0, type);
		}
	}

    /**
     * When set, an update count of zero is reported as -2.
     */
    public void setReturnsNegative(boolean value) {
        this.returnsNegative = value;
    }

    @Override
    public int getUpdateCount() {
        int resultCount = super.getUpdateCount();
        // A count of 0 becomes -2 when returnsNegative is set, and a count of 5 stays 5.
        return resultCount == 0 && this.returnsNegative ? -2 : resultCount;
    }

    /**
     * Builds "SELECT name (...) FROM DUAL" when there is a return value, else "CALL name (...)".
     * Bound parameters become ?, unbound ones are inlined as quoted literals, or NULL. Example: a return
     * value plus two bound parameters gives "SELECT f (?, ?) FROM DUAL".
     */
    private static QueryCommand buildCommand(boolean isFunction, ParamDescriptor[] params, String baseName, ParameterList<ProcedureParameter> bindings, ConnectionSettings options) throws Exception {
        StringBuilder output = new StringBuilder();
        output.append(isFunction ? "SELECT " : "CALL ");
        output.append(baseName);
        output.append(" (");
        
        boolean started = false;

        for (int i = 0; i < params.length; i++) {
            ParamDescriptor p = params[i];

            // ignore return value
            if (p.getKind() == DatabaseMetaData.procedureColumnReturn) {
                // The return value comes from the SELECT itself, not from the argument list.
                continue;
            }

            if (started) {
            	output.append(", ");
            }

            started = true;
            
            // find the parameter
            ProcedureParameter sp = null;
            for (int j = 0; j < bindings.size() && sp == null; j++) {
            	ProcedureParameter t = bindings.get(j);
            	if (Strings.equalsIgnoreCase(t.getName(), p.getName()))
            		sp = t;
            }
            
            // Every non-return descriptor needs a binding with the same name, compared
            // case-insensitively.
            if (sp == null) {
            	throw new Exception("Unknown argument value for procedure parameter: " + p.getName());
            }

            if (sp.isBound()) {
            	output.append("?");
            }
            else {
            	// unbound parameter
            	output.append(sp.getValue().toSqlString("NULL"));
            }
        }

        output.append(")");
        
        if (isFunction) {
        	output.append(" FROM DUAL");
        	// Functions run as a SELECT statement, and procedures are wrapped in a ProcedureSource
        	// as a CALL.
        	return new QueryCommand(output.toString(), new QueryOptions(options), StatementType.SELECT);
        }
        else {
        	CallText text = new CallText(output.toString());
        	return new QueryCommand(output.toString(), new ProcedureSource(text, options), StatementType.CALL);
        }
    }
    
    private static ParameterList<ProcedureParameter> buildBindings(QueryCommand command, ParamDescriptor[] params) {
        // A command that already carries parameters, or that has no source, gets an empty binding
        // list.
        if (command.parameters != null || command.getSource() == null) {
            return new ParameterList<ProcedureParameter>();
        }
        
        SourceContext source = command.getSource();
        ParameterList<ProcedureParameter> bindings = (ParameterList<ProcedureParameter>) source.getParameters().clone();

        boolean hasReturnValue = params != null && params.length > 0 && params[0].getKind() == DatabaseMetaData.procedureColumnReturn;

        if (source instanceof ProcedureSource) {
        	ProcedureSource procSource = (ProcedureSource)source;
        	ParameterList<SqlParameter> callParams = procSource.getCallParameters();
            // When the first descriptor is the return value, call parameters line up with
            // descriptors from index 1.
            int position = hasReturnValue ? 1 : 0;

            for (SqlParameter param : callParams) {

                String paramName = param.getName();
                if (paramName != null && paramName.startsWith("@")) {
                    paramName = paramName.substring(1);
                }

                // A leading @ is stripped, and a blank or missing name takes the descriptor name
                // at this position, or else the position number as text; e.g. descriptors [RETURN,
                // x, y] with three unnamed call parameters give x, y and "3".
                if (paramName == null || Strings.isBlank(paramName)) {
                    if (params != null && position < params.length) {
                        paramName = params[position].getName();
                    }
                    else {
                        paramName = String.valueOf(position);
                    }
                }

                bindings.add(new NamedParameter(paramName, param));
                position++;
            }
        }
        
        return bindings;
    }

    public QueryCommand bindParams(QueryCommand result) throws Exception {
        ParamDescriptor[] params = this.getParams();
        if (params == null || params.length == 0) {
            return result;
        }

        this.bindings = buildBindings(result, params);
        
        // Equal counts mean every descriptor has a binding, so the command is used as it is.
        if (this.bindings.size() == params.length) {
        	// all parameters are bound
        	return result;
        }

        // now we have to rebuild the command with literals as necessary.
        boolean isFunction = false;
        Hashtable<String, ParamDescriptor> outParams = new Hashtable<String, ParamDescriptor>();

        for (ParamDescriptor param : params) {
            if (param.getKind() == DatabaseMetaData.procedureColumnOut) {
                // Keys are lower-cased so that bound names below remove their entries regardless
                // of case; only plain OUT descriptors are collected, not INOUT ones.
                outParams.put(param.getName().toLowerCase(), param);
            }
            else if (param.getKind() == DatabaseMetaData.procedureColumnReturn) {
                isFunction = true;
            }
        }
        
        // Without OUT or return descriptors, the command text needs no rewrite.
        if (outParams.size() == 0 && !isFunction) {
            return result;
        }

        for (ProcedureParameter p : this.bindings) {
            outParams.remove(p.getName().toLowerCase());
        }

        int index = 1;

        // add an output parameter for each remaining in/out parameter
        ParameterList<ProcedureParameter> newParams = (ParameterList<ProcedureParameter>)this.bindings.clone();
        this.bindings = newParams;

        // Each unbound OUT parameter gets a placeholder named @Out1, @Out2 and so on; Hashtable
        // iteration order is unspecified, so the numbering need not follow descriptor order.
        for (ParamDescriptor param : outParams.values()) {
            newParams.add(new NamedParameter(param.getName(), new SqlParameter("@Out" + index)));
            index++;
        }
        
        SourceContext source = result.getSource();
        // The rebuilt text uses the source's SQL name and settings, and the extended bindings
        // decide which parameters become ? placeholders.
        return PreparedQueryStatement.buildCommand(isFunction, params, source.getSqlName().getText(), this.bindings, source.getSettings());
    }
}
