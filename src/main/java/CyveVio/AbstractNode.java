package CyveVio;

/**
 * A tree element that keeps its parent.
 */
abstract class AbstractNode<P> extends TreeElement<P> {
    private final TreeElement<P> parent;

    protected AbstractNode(TreeElement<P> parent) {
        this.parent = parent;
    }

    @Override
    TreeElement<P> getParent() {
        return parent;
    }
}
