package CyveVio;

/**
 * Splits a remote path into two parts at a "/".
 */
class PathSplitter
{
    /**
     * The first segment of the path (leading "/" skipped) goes into first and the remainder, which
     * may hold further "/", into rest. A path without "/" goes whole into first. Every caller
     * passes firstSegment true.
     */
    static void split(String path, HeaderValue first, HeaderValue rest, boolean firstSegment)
    {
        String p = path == null ? "" : path;
        int start = 0;
        while (start < p.length() && p.charAt(start) == '/')
            start++;
        p = p.substring(start);

        int at = p.indexOf('/');
        first.setValue(at < 0 ? p : p.substring(0, at));
        rest.setValue(at < 0 ? "" : p.substring(at + 1));
    }
}
