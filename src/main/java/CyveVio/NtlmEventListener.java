package CyveVio;

/**
 * Marks the object that receives the events of an NtlmAuthenticator.
 */
interface NtlmEventListener {
}
