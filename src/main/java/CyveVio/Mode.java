package CyveVio;

/**
 * How far values are propagated through a plan.
 */
enum Mode {
    /** No values are propagated. */
    Disabled,
    /** A key is replaced by a value only when every path binds it to the same one. */
    ValuePropagation,
    /** A key is also replaced by the list of the values its paths bind it to. */
    Optimized
}
