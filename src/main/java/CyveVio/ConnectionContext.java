package CyveVio;

import java.io.File;
import java.sql.DriverManager;
import java.util.Locale;

import org.sqlite.SQLiteConfig;

/**
 * The settings of one connection together with the services it offers its tasks.
 */
public interface ConnectionContext extends ConnectionSettings {
    /**
     * Opens the connection's cache database, a SQLite file. CacheConnection names it, as a
     * jdbc:sqlite: URL or a file path; without it the file is cache.db in the CacheLocation folder,
     * which is created when missing.
     */
    default DbConnection openConnection(boolean readOnly) throws Exception {
        String file = null;
        String cacheConnection = getProperty("CacheConnection");
        String cacheLocation = getProperty("CacheLocation");
        if (!Strings.isBlank(cacheConnection)) {
            file = cacheConnection.trim();
            if (file.regionMatches(true, 0, "jdbc:sqlite:", 0, 12)) {
                file = file.substring(12);
            }
        } else if (!Strings.isBlank(cacheLocation)) {
            File folder = new File(cacheLocation.trim());
            if (!readOnly) {
                folder.mkdirs();
            }
            file = new File(folder, "cache.db").getPath();
        }
        if (Strings.isBlank(file)) {
            throw new Exception("No cache database is set: give CacheLocation or CacheConnection.");
        }
        SQLiteConfig config = new SQLiteConfig();
        config.setReadOnly(readOnly);
        return new DbConnection(DriverManager.getConnection("jdbc:sqlite:" + file, config.toProperties()), getProperty("User"));
    }

    /**
     * The locale that the Culture setting names (e.g. en-US), else the driver's language.
     */
    default Locale getLocale() {
        String culture = getProperty("Culture");
        return Strings.isBlank(culture) ? Localization.getLocale() : Locale.forLanguageTag(culture.trim());
    }

    /**
     * Makes the converters for values in the server's own text forms; the provider sets their
     * date pattern and strictness.
     */
    default ConverterFactory getNativeConverterFactory() {
        return StringConverter::new;
    }

    /**
     * Makes the converters for values in the user's text forms.
     */
    default ConverterFactory getConverterFactory() {
        return StringConverter::new;
    }
}
