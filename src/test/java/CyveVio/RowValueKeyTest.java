/*
 * Checks that RowValueKey equality and hashing follow the case option for strings, and that equal
 * numbers of different types count as equal.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class RowValueKeyTest {
    private static RowValueKey key(boolean caseInsensitive, Object... values) {
        RowValueKey key = new RowValueKey(new CompareOptions(caseInsensitive));
        for (Object value : values) {
            key.add(new SqlValue(value));
        }
        return key;
    }

    @Test
    void equalityAndHashFollowTheCaseOption() {
        // When case is ignored, Abc with 1 and aBC with 1.0 form one key. abd stays separate, so
        // two keys remain.
        assertEquals(2, new HashSet<>(List.of(key(true, "Abc", 1), key(true, "aBC", 1.0), key(true, "abd", 1))).size());
        // When case counts, 1 and 1L still match but abc does not.
        assertEquals(2, new HashSet<>(List.of(key(false, "Abc", 1), key(false, "Abc", 1L), key(false, "abc", 1))).size());
        assertNotEquals(key(false, "Abc"), key(false, "abc"));
    }
}
