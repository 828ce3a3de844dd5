package CyveVio;

/**
 * Builds the cache keys of procedure metadata from a package, routine and schema name.
 */
final class KeyBuilder {
    private KeyBuilder() {
    }

    /**
     * Each part as its length and text ("-" for null), followed by "|". No two different triples
     * give the same key: null is kept apart from "null", and ("a", "b|c") from ("a|b", "c").
     */
    static String build(String first, String second, String third) {
        StringBuilder key = new StringBuilder();
        for (String part : new String[] {first, second, third}) {
            if (part == null) {
                key.append('-');
            } else {
                key.append(part.length()).append(':').append(part);
            }
            key.append('|');
        }
        return key.toString();
    }
}
