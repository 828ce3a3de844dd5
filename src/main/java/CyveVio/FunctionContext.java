package CyveVio;

/**
 * The context a SQL function is evaluated in.
 */
interface FunctionContext {
}
