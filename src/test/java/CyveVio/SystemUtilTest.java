/*
 * Checks SystemUtil's host resolution, file moving and path joining against the local machine and
 * a temporary directory.
 */
package CyveVio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemUtilTest {
    @TempDir
    Path dir;

    @Test
    void resolvesLoopbackNamesAndAddresses() {
        assertEquals("127.0.0.1", SystemUtil.resolveHostAddress("localhost", false));
        // The second argument asks for an IPv6 address, and the loopback comes back in full rather
        // than compressed form.
        assertEquals("0:0:0:0:0:0:0:1", SystemUtil.resolveHostAddress("::1", true));
        // Each address comes in InetAddress's text form, with an empty host name before the slash.
        assertArrayEquals(new String[] { "/127.0.0.1" }, SystemUtil.resolveAllAddresses("127.0.0.1"));

        // Asking for IPv6 from an IPv4 literal fails with a message naming the address family.
        PkcsException noFamily = assertThrows(PkcsException.class, () -> SystemUtil.resolveAddress("127.0.0.1", true));
        assertTrue(noFamily.getMessage().contains("IPv6"));
        PkcsException bad = assertThrows(PkcsException.class, () -> SystemUtil.resolveAddress("[::1", false));
        assertNotNull(bad.getCause());
        // For malformed input, the list form returns one empty string instead of throwing.
        assertArrayEquals(new String[] { "" }, SystemUtil.resolveAllAddresses("[::1"));
    }

    @Test
    void movesFilesByRenameOrCopy() throws Exception {
        File source = Files.writeString(dir.resolve("a.txt"), "one").toFile();
        File folder = Files.createDirectory(dir.resolve("sub")).toFile();
        // A file moved into a directory keeps its name.
        assertTrue(SystemUtil.moveFile(source, folder));
        assertEquals("one", Files.readString(folder.toPath().resolve("a.txt")));
        assertFalse(source.exists());
        // Moving a source that no longer exists returns false.
        assertFalse(SystemUtil.moveFile(source, new File(dir.toFile(), "b")), "a missing source moves nothing");

        // Another file system: the rename fails and the content is copied.
        Path shm = Path.of("/dev/shm");
        // The rest runs only where /dev/shm is a directory on a different file store from the temp
        // directory. Otherwise it is skipped.
        assumeTrue(Files.isDirectory(shm) && !Files.getFileStore(shm).equals(Files.getFileStore(dir)));
        // The process ID in the name keeps parallel runs from using the same target.
        File target = shm.resolve("moved-" + ProcessHandle.current().pid() + ".txt").toFile();
        try {
            assertTrue(SystemUtil.moveFile(folder.toPath().resolve("a.txt").toString(), target.getPath()));
            assertEquals("one", Files.readString(target.toPath()));
            assertFalse(new File(folder, "a.txt").exists());
        } finally {
            // The target lies outside the temp directory, so it is removed by hand.
            target.delete();
        }
    }

    @Test
    void joinsPaths() {
        String sep = File.separator;
        // Backslashes and slashes both become the platform separator, and a trailing separator is
        // not doubled.
        assertEquals("a" + sep + "b" + sep + "c", SystemUtil.joinPath("a\\b", "c"));
        assertEquals("a" + sep + "c", SystemUtil.joinPath("a/", "c"));
        // An absolute second part replaces the first part, and an empty first part gives the
        // second part alone.
        assertEquals("/abs", SystemUtil.joinPath("a", "/abs"));
        assertEquals("c", SystemUtil.joinPath("", "c"));
    }
}
