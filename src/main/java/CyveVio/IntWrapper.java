/*
 * Holds one int set at construction; parseValue is Integer.parseInt and throws on non-numeric
 * text.
 */
package CyveVio;

public class IntWrapper {
    int value;

    public IntWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static int parseValue(String value) throws NumberFormatException {
        return Integer.parseInt(value);
    }
}
