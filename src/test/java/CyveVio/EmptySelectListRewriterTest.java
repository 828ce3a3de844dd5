/*
 * Builds a one-source SELECT, registers one of its columns as a no-table select item in a
 * RewriteContext, and checks what EmptySelectListRewriter returns. The result is either a
 * NestedSelect that moves the flagged item to an outer query over a subquery, or null when nothing
 * applies. The formatted SQL shows each shape and that the input keeps its own text.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class EmptySelectListRewriterTest {
    private final SqlFormatter formatter = SqlFormatter.getInstance();

    private static SelectQuery select(TableSource from, SqlColumn... items) {
        return new SelectQuery(new SqlList<>(List.of(items)), new SqlList<>(List.of(from)));
    }

    private static SqlNode rewrite(SelectQuery query, Map<String, List<String>> metadata, SqlColumn item) throws Exception {
        RewriteContext context = new RewriteContext(query, metadata);
        context.addItem(ItemKind.NoTableSelectListItem, item);
        return new EmptySelectListRewriter(context).rewrite(context, null);
    }

    @Test
    void wrapsSelectWithNoTableItem() throws Exception {
        SqlColumn upper = SqlColumn.call("ENGINE_UPPER", "uname", new SqlColumn(null, "name", null));
        SelectQuery query = select(TableSource.table("sales", "orders", "o"), new SqlColumn(null, "id", null), upper);
        // The inner query keeps id and gains name, the column ENGINE_UPPER reads, while the outer
        // query selects * plus the call itself. getMockColumns lists only the added name.
        NestedSelect result = (NestedSelect) rewrite(query, Map.of(), upper);
        assertEquals("SELECT *, ENGINE_UPPER(name) AS uname FROM (SELECT id, name FROM sales.orders o) mq1234567890",
                formatter.format(result));
        assertEquals(List.of(new SqlColumn(null, "name", null)), result.getMockColumns());
        // Formatting the input afterwards shows the rewrite left it unmodified.
        assertEquals("SELECT id, ENGINE_UPPER(name) AS uname FROM sales.orders o", formatter.format(query));
    }

    @Test
    void fillsEmptyInnerListWithColumnsOfJoinedTable() throws Exception {
        SqlColumn user = SqlColumn.call("ENGINE_USER", "u");
        TableSource join = TableSource.join(TableSource.table(null, "orders", null), "INNER",
                TableSource.table(null, "items", "i"), "i.order_id = orders.id");
        // With the only item moved out, the inner list would be empty, so it is filled from the
        // metadata entry keyed ITEMS, each column qualified by the alias i. orders has no entry
        // and adds nothing.
        SqlNode result = rewrite(select(join, user), Map.of("ITEMS", List.of("order_id", "qty")), user);
        assertEquals("SELECT ENGINE_USER() AS u FROM (SELECT i.order_id, i.qty FROM orders INNER JOIN items i"
                + " ON i.order_id = orders.id) mq1234567890", formatter.format(result));
    }

    @Test
    void leavesPlainAndCompoundSelectsAlone() throws Exception {
        SqlColumn id = new SqlColumn(null, "id", null);
        SelectQuery plain = select(TableSource.table(null, "orders", null), id);
        RewriteContext context = new RewriteContext(plain, Map.of());
        // No item was registered, so the rewriter returns null.
        assertNull(new EmptySelectListRewriter(context).rewrite(context, null));
        CompoundSelect union = new CompoundSelect(plain, "UNION", (SelectQuery) plain.clone());
        // A compound select gives null even with an item registered, and its text stays unchanged.
        assertNull(rewrite(union, Map.of(), id));
        assertEquals("SELECT id FROM orders UNION SELECT id FROM orders", formatter.format(union));
    }
}
