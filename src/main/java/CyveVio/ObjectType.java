package CyveVio;

/**
 * What a node of a parse tree stands for.
 */
enum ObjectType {
    /** A statement or subquery; its children are the sources it reads. */
    Query,
    /** A table read by name. */
    SimpleTable
}
