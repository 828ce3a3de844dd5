package CyveVio;

/**
 * Splits SQL text into tokens. Whitespace and comments are skipped; after the last token, next and
 * peek keep returning an empty end token.
 */
class TokenStream {
    private final String sql;
    private int pos;
    private Token lookahead;

    TokenStream(String sql) {
        this.sql = sql;
    }

    /** Consumes and returns the next token. */
    Token next() throws Exception {
        Token token = peek();
        lookahead = null;
        return token;
    }

    /** Returns the next token without consuming it. */
    Token peek() throws Exception {
        if (lookahead == null) {
            lookahead = read();
        }
        return lookahead;
    }

    private Token read() throws Exception {
        skipBlanks();
        int start = pos;
        if (pos >= sql.length()) {
            return new Token("");
        }
        char c = sql.charAt(pos);
        if (c == '\'' || c == '"' || c == '`') {
            pos++;
            while (true) {
                if (pos >= sql.length()) {
                    throw new Exception("Unterminated quote at position " + start + ".");
                }
                if (sql.charAt(pos++) == c) {
                    // A doubled quote stands for the quote itself.
                    if (pos < sql.length() && sql.charAt(pos) == c) {
                        pos++;
                    } else {
                        break;
                    }
                }
            }
        } else if (isWordChar(c)) {
            while (pos < sql.length() && isWordChar(sql.charAt(pos))) {
                pos++;
            }
        } else {
            pos++;
        }
        return new Token(sql.substring(start, pos));
    }

    private void skipBlanks() {
        while (pos < sql.length()) {
            if (Character.isWhitespace(sql.charAt(pos))) {
                pos++;
            } else if (sql.startsWith("--", pos)) {
                int end = sql.indexOf('\n', pos);
                pos = end < 0 ? sql.length() : end + 1;
            } else if (sql.startsWith("/*", pos)) {
                int end = sql.indexOf("*/", pos + 2);
                pos = end < 0 ? sql.length() : end + 2;
            } else {
                return;
            }
        }
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }
}
