package CyveVio;

/**
 * The text of a procedure call, or of a procedure's name.
 */
public class CallText {
    private final String text;

    public CallText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
