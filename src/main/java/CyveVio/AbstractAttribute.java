package CyveVio;

/**
 * Base of the attributes of an XML element; attributes can be cloned.
 */
abstract class AbstractAttribute implements Cloneable {
}
