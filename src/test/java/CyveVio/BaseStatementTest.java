package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BaseStatementTest {
    @Test
    void replyCarriesStatementIdAboveStatus() {
        long reply = (7L << 32) | 3;
        assertEquals(7, BaseStatement.statementIdOf(reply));
        assertEquals(3, BaseStatement.updateCountOf(reply));
        assertEquals(0x7FFFFFFF, BaseStatement.statementIdOf((0x7FFFFFFFL << 32) | 0xFFFFFFFFL));
    }

    @Test
    void textIsSplitAtSemicolonsOutsideQuotesCommentsAndBlocks() {
        BaseStatement statement = new BaseStatement(
                "INSERT INTO T VALUES ('a;b', \"c;d\"); DELETE FROM T /* ; */ -- ;\n; BEGIN X; END;", null, null, true);
        assertEquals("INSERT INTO T VALUES ('a;b', \"c;d\")", statement.getQuery());
        BaseStatement second = statement.getSubStatement();
        assertEquals("DELETE FROM T /* ; */ -- ;", second.getQuery());
        assertNull(second.getParent());
        BaseStatement third = second.getSubStatement();
        assertEquals("BEGIN X; END;", third.getQuery());
        assertNull(third.getSubStatement());

        BaseStatement single = new BaseStatement("SELECT 1 FROM DUAL; -- done", null, null, true);
        assertEquals("SELECT 1 FROM DUAL", single.getQuery());
        assertNull(single.getSubStatement());
    }
}
