/*
 * Reads a comma-separated privilege list from a token stream into the list the caller passes in,
 * one string per privilege. Keywords that can take a second word are joined to it with a space
 * when the next token, checked by peeking, is one of the allowed followers. Parsing stops at the
 * first token after a privilege that is not a comma. That token is peeked, not consumed, so the
 * caller reads it next.
 */
package CyveVio;

import java.util.List;

final class GrantStatementParser {
    private final TokenStream lexer;
    private final List<String> grantedPrivileges;

    public GrantStatementParser(TokenStream lexer, List<String> grantedPrivileges) {
        this.lexer = lexer;
        this.grantedPrivileges = grantedPrivileges;
    }

    public void parseGrantList() throws Exception {
        while (true) {
            Token token = this.lexer.next();
            String privilege = token.text;
            if (token.matches("ALL")) {
                // PRIVILEGES is consumed but not appended, so "ALL PRIVILEGES" is recorded as
                // "ALL".
                if (this.matchesAnyKeyword(new String[]{"PRIVILEGES"}, this.lexer)) {
                    this.lexer.next();
                }
            } else if (token.matches("ALTER")) {
                if (this.matchesAnyKeyword(new String[]{"ROUTINE"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
            } else if (token.matches("CREATE")) {
                if (this.matchesAnyKeyword(new String[]{"ROUTINE", "TABLESPACE", "TEMPORARY", "USER", "VIEW"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
                // This is checked after the first suffix, so "CREATE TEMPORARY TABLES" becomes one
                // three-word entry.
                if (this.matchesAnyKeyword(new String[]{"TABLES"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
            } else if (token.matches("GRANT")) {
                if (this.matchesAnyKeyword(new String[]{"OPTION"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
            } else if (token.matches("LOCK")) {
                if (this.matchesAnyKeyword(new String[]{"TABLES"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
            } else if (token.matches("REPLICATION")) {
                if (this.matchesAnyKeyword(new String[]{"CLIENT", "SLAVE"}, this.lexer)) {
                    final Token next = this.lexer.next();
                    privilege = privilege + " " + next.text;
                }
            } else if (token.matches("SHOW") && this.matchesAnyKeyword(new String[]{"DATABASES", "VIEW"}, this.lexer)) {
                final Token next = this.lexer.next();
                privilege = privilege + " " + next.text;
            }
            this.grantedPrivileges.add(privilege);
            if (!this.lexer.peek().matches(",")) {
                break;
            }
            this.lexer.next();
        }
    }

    /**
     * Peeks only; the caller consumes the token when this returns true.
     */
    private boolean matchesAnyKeyword(final String[] keywords, final TokenStream tokens) throws Exception {
        final Token token = tokens.peek();
        for (int i = 0; i < keywords.length; ++i) {
            if (token.matches(keywords[i])) {
                return true;
            }
        }
        return false;
    }
}
