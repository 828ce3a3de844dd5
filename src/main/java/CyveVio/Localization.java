package CyveVio;

import java.util.Locale;

/**
 * The language of the driver's messages, whatever the default locale of the JVM is. A connection
 * without a Culture setting localizes its log categories in it.
 */
public final class Localization {
    private static volatile Locale locale = Locale.ENGLISH;

    private Localization() {
    }

    public static void setLanguage(String lang) {
        locale = Locale.forLanguageTag(lang);
    }

    public static Locale getLocale() {
        return locale;
    }
}
