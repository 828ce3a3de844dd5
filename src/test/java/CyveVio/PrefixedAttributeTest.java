/*
 * Checks how PrefixedAttribute matches names, that its equality depends on namespace URI and local
 * name, and how it renders as text.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class PrefixedAttributeTest {
    /**
     * The constructor takes the local name, namespace URI, prefix and value, in that order, as the
     * expected text forms show.
     */
    private final PrefixedAttribute id = new PrefixedAttribute("id", "http://hello.org/helloNs", "helloNs", "a23");

    @Test
    void matchesQualifiedOrPlainName() {
        assertTrue(id.matchesQualifiedName("helloNs:id"));
        assertTrue(id.matchesQualifiedName("id"));
        assertFalse(id.matchesQualifiedName("other:id"));
        // A colon with an empty prefix before it does not count as the plain name.
        assertFalse(id.matchesQualifiedName(":id"));
    }

    @Test
    void equalsAndHashesByUriAndName() {
        // This attribute differs from id only in prefix and value, so both land in one set entry.
        PrefixedAttribute samePlace = new PrefixedAttribute("id", "http://hello.org/helloNs", "h", "other");
        assertEquals(1, new HashSet<>(List.of(id, samePlace)).size());
        assertNotEquals(id, new PrefixedAttribute("id", "urn:other", "helloNs", "a23"));
    }

    @Test
    void quotesWithSingleQuotesOnlyAroundDoubleQuotes() {
        assertEquals("helloNs:id=\"a23\"", id.toString());
        // With no prefix the colon is left out. A value holding double quotes is wrapped in single
        // quotes.
        assertEquals("title='say \"hi\"'", new PrefixedAttribute("title", "", "", "say \"hi\"").toString());
    }
}
