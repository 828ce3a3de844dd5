package CyveVio;

/**
 * A maintenance task on a connection's cache, run with the values of a task context.
 */
interface CacheTask {
    String getName();

    void clearCache(TaskContext context) throws TaskException;
}
