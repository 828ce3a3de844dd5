package CyveVio;

import java.util.ArrayList;

/**
 * The parameters of a command, in their order in the text.
 */
public class ParameterList<T> extends ArrayList<T> {
}
