package CyveVio;

import java.util.ArrayList;

/**
 * The parameters of one execution, in binding order.
 */
public class ParameterBatch extends ArrayList<BatchParameter> {
}
