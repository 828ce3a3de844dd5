/*
 * Checks how PreparedQueryStatement rewrites call texts and maps a batch of positional values onto
 * declared procedure parameters. The call helper sets the declared parameters, binds them into a
 * CALL command, and then stores the rewritten command text as the query. Later buildParamList
 * calls therefore work on the rewritten text.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PreparedQueryStatementTest {
    private static ParamDescriptor param(String name, int kind, int position) {
        // Only the name, kind and position vary here. Every parameter is declared as VARCHAR2 of
        // size 10.
        return new ParamDescriptor(null, null, name, kind, position, 12, "VARCHAR2", 10, 0, 0, true, null, null);
    }

    private static PreparedQueryStatement call(String text, ParamDescriptor... params) throws Exception {
        PreparedQueryStatement statement = new PreparedQueryStatement(text, null, null, false, false);
        statement.setParams(params);
        QueryCommand command = statement.bindParams(
                new QueryCommand(text, new ProcedureSource(new CallText(text), null), StatementType.CALL));
        statement.setQuery(command.getCommandText());
        return statement;
    }

    private static String describe(ParameterBatch batch) {
        StringBuilder sb = new StringBuilder();
        for (BatchParameter p : batch) {
            sb.append(p.getName()).append('=').append(p.getValue()).append('/').append(p.getMode()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void functionArgumentsAreReadAfterTheReturnValue() throws Exception {
        // The function call is rewritten as a SELECT from DUAL, and its return value is left out
        // of the argument list.
        PreparedQueryStatement statement = call("{? = call F(?, ?, ?)}", param("RET", 5, 0), param("A", 1, 1),
                param("B", 2, 2), param("C", 4, 3));
        assertEquals("SELECT F (?, ?, ?) FROM DUAL", statement.getQuery());

        ParameterBatch in = new ParameterBatch();
        // The return-value entry is skipped. Batch entries 1 to 3 go to A, B and C, each with its
        // own value and mode.
        in.add(new BatchParameter(PreparedQueryStatement.RETURN_VALUE_NAME, 12, 1, null));
        in.add(new BatchParameter("1", 4, 0, 10));
        in.add(new BatchParameter("2", 12, 2, "b"));
        in.add(new BatchParameter("3", 12, 1, null));
        assertEquals("A=10/0 B=b/2 C=null/1", describe(statement.buildParamList(in)));
    }

    @Test
    void literalArgumentsTakeNoValueFromTheBatch() throws Exception {
        // The literal takes position 1, which belongs to A, so the single placeholder and batch
        // entry 1 belong to B.
        PreparedQueryStatement statement = call("CALL P('x', ?)", param("A", 1, 1), param("B", 1, 2));
        assertEquals("CALL P('x', ?)", statement.getQuery());

        ParameterBatch in = new ParameterBatch();
        in.add(new BatchParameter("1", "v"));
        assertEquals("B=v/0", describe(statement.buildParamList(in)));
    }

    @Test
    void literalsAreInlinedAndUnboundOutParametersGetPlaceholders() throws Exception {
        PreparedQueryStatement statement = call("{? = call F('it''s', ?)}", param("RET", 5, 0), param("A", 1, 1),
                param("B", 1, 2), param("C", 4, 3));
        // The quoted literal keeps its doubled quote. C is declared but absent from the call text,
        // so it gets its own placeholder after B.
        assertEquals("SELECT F ('it''s', ?, ?) FROM DUAL", statement.getQuery());
        // A NULL literal is kept in its place in the same way.
        assertEquals("SELECT F (NULL, ?, ?) FROM DUAL", call("{? = call F(NULL, ?)}", param("RET", 5, 0), param("A", 1, 1),
                param("B", 1, 2), param("C", 4, 3)).getQuery());

        ParameterBatch in = new ParameterBatch();
        in.add(new BatchParameter(PreparedQueryStatement.RETURN_VALUE_NAME, 12, 1, null));
        in.add(new BatchParameter("1", "v"));
        in.add(new BatchParameter("2", 12, 1, null));
        // Only placeholders are numbered in the batch, so entry 1 is B and entry 2 is C.
        assertEquals("B=v/0 C=null/1", describe(statement.buildParamList(in)));
    }
}
