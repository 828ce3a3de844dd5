package CyveVio;

/**
 * The source a statement or a tree export works on.
 */
public class SourceContext {
    private RootNode root;

    /** The top node of the parsed source, or null when there is none. */
    RootNode getRoot() {
        return root;
    }

    void setRoot(RootNode root) {
        this.root = root;
    }
}
