/*
 * Builds a small ParentNode tree and checks that both writing and visiting handle the children
 * before their parent.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ParentNodeTest {
    /**
     * The constructor of this test node links the node into its parent's child list, so building
     * the tree needs no separate add calls.
     */
    static class Item extends ParentNode<String> {
        Item(String value, SourceContext source, Item parent) {
            super(value, source, parent);
            if (parent != null) {
                parent.getChildren().add(this);
            }
        }

        @Override
        protected void writeNode(int depth, ExportWriter out) throws Exception {
            // Writes the node's value as a bare RootNode line at the given depth.
            out.writeList(depth, List.of(new RootNode(null, getValue(), null, null)));
        }
    }

    @Test
    void writesChildrenFirstAndVisitsPostOrder() throws Exception {
        SourceContext source = new SourceContext();
        source.setRoot(new RootNode("t", "orders", "sales", "shop"));
        Item root = new Item("root", source, null);
        Item a = new Item("a", source, root);
        new Item("a1", source, a);
        new Item("b", source, root);

        StringWriter text = new StringWriter();
        root.write(new ExportWriter(text));
        // The source's root line comes first. After it, each node follows its own children,
        // indented two spaces for each level below the root.
        assertEquals("shop.sales.orders AS t\n    a1\n  a\n  b\nroot\n", text.toString());

        List<String> seen = new ArrayList<>();
        root.accept(new NodeVisitor<Void, String>() {
            @Override
            public Void visit(TreeElement<String> element, String value) {
                seen.add(value);
                return null;
            }
        });
        // The visitor sees the same post-order as the writer: a1, a, b, then root.
        assertEquals(List.of("a1", "a", "b", "root"), seen);
    }
}
