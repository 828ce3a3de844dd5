package CyveVio;

/**
 * One token of SQL text: a word, a number, a quoted name or string, or a punctuation character.
 */
class Token {
    /** The token as written, quotes included; empty at the end of the text. */
    final String text;

    Token(String text) {
        this.text = text;
    }

    /**
     * Compares with a keyword or punctuation, ignoring case. Quoted names keep their quotes, so
     * they never match a keyword; the end of the text matches nothing.
     */
    boolean matches(String s) {
        return text.length() > 0 && text.equalsIgnoreCase(s);
    }
}
