package CyveVio;

/**
 * The base of driver descriptions; each makes new instances of its own kind.
 */
abstract class BaseDriverInfo implements DriverInfo {
    protected abstract DriverInfo create();
}
