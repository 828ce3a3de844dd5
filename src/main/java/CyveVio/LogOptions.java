package CyveVio;

import java.util.HashSet;

/**
 * How the product logs connection property values, read from column 9 of its property table:
 * PASSWORD properties are never written, SENSITIVE ones (and the runtime key) are written masked.
 */
public final class LogOptions {
    public static final String MASK = "********";

    private final HashSet<String> hidden = new HashSet<>();
    private final HashSet<String> masked = new HashSet<>();

    LogOptions(PropertyTable table) {
        while (table.next()) {
            String name = Utilities.normalizeName(table.get(0));
            if (table.get(9).equalsIgnoreCase("PASSWORD")) {
                hidden.add(name);
            } else if (table.get(9).equalsIgnoreCase("SENSITIVE")) {
                masked.add(name);
            }
        }
        masked.add("rtk");
    }

    public boolean isHidden(String name) {
        return name != null && hidden.contains(Utilities.normalizeName(name));
    }

    public boolean isMasked(String name) {
        return name != null && masked.contains(Utilities.normalizeName(name));
    }
}
