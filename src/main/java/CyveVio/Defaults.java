package CyveVio;

/**
 * Base of the toolkit's configurable components, and holder of the constants they share.
 */
public class Defaults {
    static final byte[] EMPTY_BYTES = new byte[0];
    static final byte[] DEFAULT_BYTES = new byte[0];

    private final Object property;

    protected Defaults(Object property) {
        this.property = property;
    }

    /**
     * Answers a get or applies a set of one setting. Subclasses handle their own names and pass the
     * rest here; the base has no settings of its own, so a name that reaches it is unknown.
     */
    protected String config(ConfigEntry entry) throws PkcsException {
        throw new PkcsException(0, "Unknown configuration setting: " + entry.getName() + ".");
    }
}
