package CyveVio;

/**
 * Receives what a KeyBoxParser reports: coded problems, and blob descriptions in verbose mode.
 */
interface KeyBoxLogger
{
  void log(int code, String msg);

  void message(String msg);

  boolean isEnabled(int level);
}
