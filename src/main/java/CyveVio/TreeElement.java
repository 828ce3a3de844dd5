package CyveVio;

/**
 * An element of a tree that a visitor can walk.
 */
abstract class TreeElement<P> {
    /** The element above this one, or null at the top. */
    abstract TreeElement<P> getParent();

    /** Lets the visitor see this element and those below it. */
    protected abstract <R> void accept(NodeVisitor<R, P> visitor) throws Exception;
}
