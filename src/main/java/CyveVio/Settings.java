package CyveVio;

import java.util.Hashtable;

/**
 * Settings of the product that hosts the driver, set by that product. A setting that was not set is "".
 */
public class Settings {
    public static final Settings current = new Settings();

    private final Hashtable<SettingName, String> values = new Hashtable<>();

    public String get(SettingName name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    public void set(SettingName name, String value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }
}
