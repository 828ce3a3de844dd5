package CyveVio;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The source of a procedure or function call, read from its text: "CALL p (?, 'x')",
 * "{? = call p(?)}", "EXEC p @a, @b" or "SELECT f (?) FROM DUAL". The name of the routine is its
 * SQL name; each argument is a call parameter: "?" and "@name" or ":name" markers, and literals.
 */
public class ProcedureSource extends SourceContext {
    private static final Pattern CALL = Pattern.compile(
            "^\\s*\\{?\\s*(?:\\?\\s*=\\s*)?(?:CALL|EXECUTE|EXEC|SELECT)\\s+([^\\s(}]+)\\s*(.*?)\\s*\\}?\\s*$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final ParameterList<SqlParameter> callParameters = new ParameterList<SqlParameter>();

    public ProcedureSource(CallText text, ConnectionSettings settings) {
        super(new CallText(nameOf(text.getText())), settings);
        Matcher m = CALL.matcher(text.getText());
        if (m.matches()) {
            String args = m.group(2);
            if (args.startsWith("(")) {
                args = args.substring(1, closingParenthesis(args));
            }
            for (String arg : splitArguments(args)) {
                callParameters.add(parameterOf(arg));
            }
        }
    }

    private static String nameOf(String text) {
        Matcher m = CALL.matcher(text);
        return m.matches() ? m.group(1) : text.trim();
    }

    private static int closingParenthesis(String args) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        return args.length();
    }

    /** Splits on the commas that are outside quotes and parentheses. */
    private static ParameterList<String> splitArguments(String args) {
        ParameterList<String> result = new ParameterList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= args.length(); i++) {
            char c = i < args.length() ? args.charAt(i) : ',';
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                String arg = args.substring(start, Math.min(i, args.length())).trim();
                if (!arg.isEmpty()) {
                    result.add(arg);
                }
                start = i + 1;
            }
        }
        return result;
    }

    private static SqlParameter parameterOf(String arg) {
        if (arg.equals("?")) {
            return new SqlParameter(null);
        }
        if (arg.startsWith("@") || arg.startsWith(":")) {
            return new SqlParameter("@" + arg.substring(1));
        }
        if (arg.equalsIgnoreCase("NULL")) {
            return new SqlParameter(null, new TypedValue(null, Types.NULL));
        }
        if (arg.length() >= 2 && arg.startsWith("'") && arg.endsWith("'")) {
            return new SqlParameter(null, new TypedValue(arg.substring(1, arg.length() - 1).replace("''", "'"), Types.VARCHAR));
        }
        return new SqlParameter(null, new TypedValue(arg, Types.NUMERIC));
    }

    /** The call's own parameters, in their order in the text. */
    public ParameterList<SqlParameter> getCallParameters() {
        return callParameters;
    }
}
