/*
 * Checks that DistinctNames walks a query tree, nested queries included, and returns one entry per
 * alias, or per name where no alias is set.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class DistinctNamesTest {
    @Test
    void givesEachAliasOrNameOnceInFirstSeenOrder() {
        RootNode tree = new RootNode(ObjectType.Query)
                .add(new RootNode(null, "Orders", "sales", null))
                .add(new RootNode("c", "Customers", null, null))
                .add(new RootNode(ObjectType.Query)
                        .add(new RootNode(null, "ORDERS", null, null))
                        .add(new RootNode("C", "Other", null, null))
                        .add(new RootNode(null, "Items", null, null)));
        // ORDERS repeats Orders and C repeats c in another case, so matching ignores case and
        // keeps the first spelling. A null tree gives an empty array.
        assertArrayEquals(new String[]{"Orders", "c", "Items"}, new DistinctNames(() -> tree).getNames());
        assertArrayEquals(new String[0], new DistinctNames(() -> null).getNames());
    }
}
