package CyveVio;

/**
 * The named values a task runs with.
 */
interface TaskContext {
    Object getObject(String key);

    /**
     * The value as text, or null when it is not set.
     */
    default String getString(String key) {
        Object value = getObject(key);
        return value == null ? null : value.toString();
    }
}
