package CyveVio;

/**
 * Splits a remote path into two parts at a "/".
 */
class PathSplitter
{
    /**
     * With firstSegment, the first segment of the path (leading "/" skipped) goes into first and
     * the remainder, which may hold further "/", into rest; otherwise the split is at the last "/".
     * A path without "/" goes whole into first.
     */
    static void split(String path, HeaderValue first, HeaderValue rest, boolean firstSegment)
    {
        String p = path == null ? "" : path;
        int start = 0;
        while (start < p.length() && p.charAt(start) == '/')
            start++;
        p = p.substring(start);

        int at = firstSegment ? p.indexOf('/') : p.lastIndexOf('/');
        first.setValue(at < 0 ? p : p.substring(0, at));
        rest.setValue(at < 0 ? "" : p.substring(at + 1));
    }
}
