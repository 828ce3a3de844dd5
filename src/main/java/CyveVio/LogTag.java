package CyveVio;

import java.util.Locale;

/**
 * The categories log lines are written under.
 */
enum LogTag {
    DATABASE;

    /**
     * The log context of this category. No translations are shipped, so the label is the same in
     * every locale.
     */
    LogContext localize(Locale locale) {
        return new LogContext(name(), null);
    }
}
