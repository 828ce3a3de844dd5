package CyveVio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Thin static wrappers over platform calls for threading, networking, maps and files.
 */
class SystemUtil {
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static void arrayCopy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }

    /**
     * The caller must hold the monitor of the resource, or notifyAll throws
     * IllegalMonitorStateException.
     */
    public static void notifyAll(Object synchronizedResource) {
        synchronizedResource.notifyAll();
    }

    public static void waitFor(Object synchronizedResource, int timeoutInMillis) {
        try {
            // The caller must hold the monitor. An interrupt ends the wait just like a timeout or
            // a notify; the thread's interrupt flag is set again, so the caller can tell.
            synchronizedResource.wait(timeoutInMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the name of the local host.
     * 
     * @return The name of the local host.
     * @throws PkcsException
     *             If the name could not be detected.
     */
    public static String localHostName() throws PkcsException {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new PkcsException(e);
        }
    }

    /**
     * Detects if the specified address is an IPv6 address.
     * 
     * @param address
     *            The address to inspect.
     * @return True if the specified address is an IPv6 address; otherwise, false.
     */
    public static boolean isIPv6(InetAddress address) {
        return address instanceof Inet6Address;
    }

    /**
     * Resolves an address for a specified host.
     * 
     * @param host
     *            The host name to resolve the addresses for.
     * @param mustBeIPv6
     *            True to choose an one of the IPv6 addresses.
     * @return The first one matching the specified address family.
     * @throws PkcsException
     *             If the name could not be resolved, or no address of the requested family is available.
     */
    public static InetAddress resolveAddress(String host, boolean mustBeIPv6) {
        InetAddress[] addresses;
        try {
            // Any resolution failure, including an unknown host, is rethrown as PkcsException.
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            throw new PkcsException(e);
        }
        for (int i = 0; i < addresses.length; i++) {
            // Returns the first address of the requested family in resolver order; every address
            // that is not IPv6 counts as IPv4.
            if ((mustBeIPv6 && isIPv6(addresses[i])) || (!mustBeIPv6 && !isIPv6(addresses[i]))) {
                return addresses[i];
            }
        }

        throw new PkcsException(0, "Could not detect an IPv" + (mustBeIPv6 ? "6" : "4") + " address for hostname \"" + host + "\".");
    }

    /**
     * Resolves an address for a specified host.
     * 
     * @param host
     *            The host name to resolve the addresses for.
     * @param mustBeIPv6
     *            True to choose an one of the IPv6 addresses.
     * @return The first one matching the specified address family.
     * @throws PkcsException
     *             If the name could not be resolved, or no address of the requested family is available.
     */
    public static String resolveHostAddress(String host, boolean mustBeIPv6) throws PkcsException {
        InetAddress addr = resolveAddress(host, mustBeIPv6);

        return addr.getHostAddress();
    }

    public static String[] resolveAllAddresses(String host) {
        // Never throws: a failed lookup, or one that finds no addresses, yields a single empty
        // string. Entries use InetAddress.toString, which gives the host-name/address form rather
        // than the bare address.
        String[] result = new String[] { "" };
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            if (addresses.length > 0) {
                result = new String[addresses.length];
            }

            for (int index = 0; index < addresses.length; index++) {
                result[index] = addresses[index].toString();
            }
        } catch (Exception e) {
            result = new String[] { "" };
        }

        return result;
    }

    /**
     * Returns the TCP/IP address of the local host.
     * 
     * @param mustBeIPv6
     *            True to resolve the address to an IPv6 address, otherwise an IPv4 address is resolved.
     * @return The local host address.
     * @throws PkcsException
     *             If the host could not be resolved.
     */
    public static String localHostAddress(boolean mustBeIPv6) throws PkcsException {
        return resolveHostAddress(localHostName(), mustBeIPv6);
    }

    /**
     * Shortcut method to return an IPv4 address.
     * 
     * @return The local host address.
     * @throws PkcsException
     *             If the host could not be resolved.
     */
    public static String localHostIPv4Address() {
        return localHostAddress(false);
    }

    public static Object mapGet(Map map, Object key) {
        return map.get(key);
    }

    public static void mapPut(Map map, Object key, Object value) {
        map.put(key, value);
    }

    public static void mapRemove(Map map, Object key) {
        map.remove(key);
    }

    public static boolean mapContainsKey(Map map, Object key) {
        return map.containsKey(key);
    }

    public static ObjectIterator mapKeyIterator(Map map) {
        // A Hashtable is copied first, so the keys are iterated from a snapshot. Other map types
        // are iterated live.
        if (map instanceof Hashtable) {
            // Iterate over a copy of the synchronized map
            map = (Map) ((Hashtable) map).clone();
        }
        return iteratorOf(map.keySet());
    }

    public static ObjectIterator iteratorOf(Collection enumerable) {
        return new IteratorAdapter(enumerable.iterator());
    }

    public static int mapSize(Map map) {
        return map.size();
    }

    public static int localPort(ServerSocket socket) {
        // A null socket yields 0 here and an empty string in the address helpers.
        return socket == null ? 0 : socket.getLocalPort();
    }

    public static String localAddress(ServerSocket listener) {
        return listener == null ? "" : listener.getInetAddress().getHostAddress();
    }

    public static boolean moveFile(File fromFile, File toFile) {
        return moveFile(fromFile.getAbsolutePath(), toFile.getAbsolutePath());
    }

    public static boolean moveFile(String fromPath, String toPath) {
        boolean isSuccess;
        File target = new File(toPath);
        File source = new File(fromPath);
        // When the target is a directory, the file keeps its own name inside it.
        if (target.isDirectory()) {
            isSuccess = source.renameTo(new File(target, source.getName()));
        } else {
            isSuccess = source.renameTo(target);
        }
        // When the rename fails, the content is copied and the source deleted. The result is true
        // only if that delete succeeds, even when the copy was fully written.
        if (!isSuccess) {
            // Renaming failed, copy the content and delete the source instead
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                out = new FileOutputStream(target.isDirectory() ? new File(target, source.getName()) : target);

                byte[] buf = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buf)) != -1) {
                    out.write(buf, 0, bytesRead);
                }
                // Both files are closed before the source goes, so the copy is complete and no open
                // stream keeps the source from being deleted.
                in.close();
                out.close();
                isSuccess = source.delete();
            } catch (Exception e) {
                isSuccess = false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
        }
        return isSuccess;
    }

    public static String joinPath(String basePath, String additionalPath) {
        // An empty side returns the other side unchanged, without normalizing its separators.
        if (basePath == null || basePath.length() == 0) {
            return additionalPath;
        } else if (additionalPath == null || additionalPath.length() == 0) {
            return basePath;
        }

        // An additional path starting with a separator is returned as is, and the base is ignored.
        if (additionalPath.startsWith("\\") || additionalPath.startsWith("/")) {
            return additionalPath;
        }

        // Separators are unified to "/" first, so the trailing-separator check covers both styles.
        // Example: "a\b" and "c" give "a/b/c", and on Windows the final step turns this into
        // "a\b\c".
        basePath = basePath.replaceAll("\\\\", "/");
        additionalPath = additionalPath.replaceAll("\\\\", "/");

        StringBuilder path = new StringBuilder(basePath);
        if (!path.toString().endsWith("/")) {
            path.append("/");
        }
        path.append(additionalPath);

        // replaceAll treats a backslash in the replacement as an escape, so "\" has to be doubled
        // there. A "/" separator passes through unchanged.
        final String directorySeparator = File.separator.replaceAll("\\\\", "\\\\\\\\");
        return path.toString().replaceAll("/", directorySeparator);
    }

    public static String remoteAddress(Socket socket) {
        return socket == null ? "" : socket.getInetAddress().getHostAddress();
    }

    public static int remotePort(Socket socket) {
        return socket == null ? 0 : socket.getPort();
    }

    /**
     * Creates a new buffered text file reader.
     * 
     * @param stream
     *            The stream to read from.
     * @param encoding
     *            The encoding of the text stream; the default encoding is used if it is not supported.
     * @return A reader that reads from the stream.
     */
    public static BufferedReader newBufferedReader(InputStream stream, String encoding) {
        Reader reader = null;
        try {
            // An unsupported encoding falls back to the platform default charset instead of
            // failing.
            reader = new InputStreamReader(stream, encoding);
        } catch (UnsupportedEncodingException e) {
            reader = new InputStreamReader(stream);
        }

        return new BufferedReader(reader);
    }
}
