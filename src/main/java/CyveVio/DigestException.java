package CyveVio;

/**
 * Thrown when a Digest cannot be set up, e.g. for an unknown algorithm.
 */
class DigestException extends Exception
{
  DigestException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
