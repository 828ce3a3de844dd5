/*
 * Feeds GRANT statements to GrantStatementParser after consuming the GRANT token itself, then
 * checks the privilege list it fills and where it leaves the token stream.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class GrantStatementParserTest {
    private static List<String> privileges(TokenStream tokens) throws Exception {
        assertTrue(tokens.next().matches("GRANT"));
        List<String> privileges = new ArrayList<>();
        new GrantStatementParser(tokens, privileges).parseGrantList();
        return privileges;
    }

    @Test
    void readsPrivilegeListAndLeavesOn() throws Exception {
        TokenStream tokens = new TokenStream("GRANT SELECT, CREATE TEMPORARY TABLES, ALL PRIVILEGES ON `db`.* TO 'u'@'%'");
        // TABLES is joined after TEMPORARY; PRIVILEGES is consumed but only ALL is kept.
        assertEquals(List.of("SELECT", "CREATE TEMPORARY TABLES", "ALL"), privileges(tokens));
        assertEquals("ON", tokens.next().text);
        assertEquals("`db`", tokens.next().text);
    }

    @Test
    void stopsAtFirstPrivilegeWithoutComma() throws Exception {
        // lock tables has no comma after it, so parsing stops before insert and leaves it unread.
        // Words keep the case they were written in.
        TokenStream tokens = new TokenStream("grant replication slave, lock tables insert, update on *.*");
        assertEquals(List.of("replication slave", "lock tables"), privileges(tokens));
        assertEquals("insert", tokens.peek().text);
    }
}
