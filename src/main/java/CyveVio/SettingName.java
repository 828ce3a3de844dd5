package CyveVio;

/**
 * The names of the product settings kept in Settings.
 */
public enum SettingName {
    PreferredCacheOptions
}
