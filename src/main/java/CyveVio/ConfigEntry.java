package CyveVio;

/**
 * One setting request: "Name=Value" sets the value, "Name" alone asks for it.
 */
class ConfigEntry {
    private final String name;
    private final String value;

    ConfigEntry(String request) {
        int eq = request.indexOf('=');
        this.name = (eq < 0 ? request : request.substring(0, eq)).trim();
        this.value = eq < 0 ? null : request.substring(eq + 1);
    }

    String getName() {
        return name;
    }

    /**
     * Compares ignoring case.
     */
    boolean hasName(String n) {
        return name.equalsIgnoreCase(n);
    }

    boolean isGet() {
        return value == null;
    }

    /**
     * Reads the value as Strings.toBoolean does; an empty value is false.
     */
    boolean getBoolean() {
        return Strings.toBoolean(value, false);
    }

    String getString() {
        return value;
    }
}
