package CyveVio;

/**
 * The context a plan is propagated or optimized in.
 */
interface ExecutionContext {
}
