package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs the file system against azurite's blob server, started on loopback for these tests.
 */
class AzureBlobFileSystemTest {
    private static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
    private static Process azurite;
    private static String endpoint;

    @BeforeAll
    static void startAzurite() throws Exception {
        String blob = System.getProperty("azurite.blob", "tools/azurite/node_modules/.bin/azurite-blob");
        assertTrue(new File(blob).canExecute(), "azurite is missing: npm install in tools/azurite (bash .ci/run does it)");
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        azurite = new ProcessBuilder(blob, "--blobHost", "127.0.0.1", "--blobPort", Integer.toString(port),
                "--inMemoryPersistence", "--silent", "--disableTelemetry").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(azurite.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("successfully listens")) {
        }
        assertNotNull(line, "azurite did not start");
        Thread drain = new Thread(() -> {
            try {
                out.transferTo(Writer.nullWriter());
            } catch (IOException e) {
                // the stream closes when azurite is stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        endpoint = "http://127.0.0.1:" + port + "/devstoreaccount1";
    }

    @AfterAll
    static void stopAzurite() throws Exception {
        azurite.destroy();
        azurite.waitFor();
    }

    private static AzureBlobFileSystem fileSystem(String content) throws Exception {
        Map<String, String> settings = Map.of("AccountName", "devstoreaccount1", "AccountKey", KEY, "BlobEndpoint", endpoint);
        AzureBlobFileSystem fs = new AzureBlobFileSystem(null, (ConnectionProperties) settings::get);
        Path local = Files.createTempFile("upload", ".txt");
        local.toFile().deleteOnExit();
        fs.setLocalFile(Files.writeString(local, content).toString());
        return fs;
    }

    private static String read(AzureBlobFileSystem fs, String container, String blob) {
        HttpResponse<byte[]> response = fs.send("GET", container, blob, new TreeMap<>(), new TreeMap<>(), null);
        assertEquals(200, response.statusCode());
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    private static List<String> names(AzureBlobFileSystem fs) {
        return fs.getEntries().stream().map(FileEntry::getName).sorted().collect(Collectors.toList());
    }

    private static int code(Executable job) {
        return assertThrows(PkcsException.class, job).getCode();
    }

    @Test
    void uploadRefusesAnExistingNameUnlessOverwriteAndCopies() throws Exception {
        AzureBlobFileSystem fs = fileSystem("first");
        fs.uploadFile("/uploads/dir/a b.txt");
        assertEquals("first", read(fs, "uploads", "dir/a b.txt"));

        AzureBlobFileSystem again = fileSystem("second");
        assertEquals(608, code(() -> again.uploadFile("/uploads/dir/a b.txt")));
        again.overwrite = true;
        again.uploadFile("/uploads/dir/a b.txt");
        assertEquals("second", read(fs, "uploads", "dir/a b.txt"));

        fs.copyFile("/uploads/dir/a b.txt", "/copies/b.txt");
        assertEquals("second", read(fs, "copies", "b.txt"));
    }

    @Test
    void directoriesAreCreatedListedAndRemoved() throws Exception {
        AzureBlobFileSystem fs = fileSystem("x");
        fs.createDirectory("/dirs/d");
        fs.createDirectory("/dirs/d/sub/");
        fs.uploadFile("/dirs/d/sub/f.txt");
        fs.uploadFile("/dirs/d/g.txt");
        fs.uploadFile("/dirs/dx.txt");
        fs.listFolder("/dirs/d");
        assertEquals(List.of("d/", "d/g.txt", "d/sub/"), names(fs));

        fs.removeDirectory("/dirs/d");
        fs.listFolder("/dirs/d/sub");
        assertEquals(List.of(), names(fs));
        fs.listFolder("/dirs/d");
        assertEquals(List.of(), names(fs));
        fs.getItemInfo("dx.txt");

        fs.removeDirectory("/dirs");
        fs.listFolder("/dirs");
        assertFalse(names(fs).contains("dirs"));
    }

    @Test
    void removedFileIsNotFound() throws Exception {
        AzureBlobFileSystem fs = fileSystem("x");
        fs.uploadFile("/removals/f.txt");
        fs.removeFile("/removals/f.txt");
        assertEquals(404, code(() -> fs.getItemInfo("f.txt")));
        assertEquals(404, code(() -> fs.removeFile("/removals/f.txt")));
    }

    @Test
    void deleteRecursiveDeletesTheFolderTheContainerOrTheAccount() throws Exception {
        AzureBlobFileSystem fs = fileSystem("x");
        for (String path : new String[] {"/tree/a/x", "/tree/a/b/y", "/tree/ab/z", "/tree/top", "/other/o"}) {
            fs.uploadFile(path);
        }
        fs.createDirectory("/tree/a/c");

        fs.deleteRecursive("/tree/a", false);
        fs.listFolder("/tree/a");
        assertEquals(List.of(), names(fs));
        fs.listFolder("/tree/ab");
        assertEquals(List.of("ab/z"), names(fs));

        fs.deleteRecursive("/tree", false);
        assertEquals(404, code(() -> fs.getItemInfo("top")));
        fs.listFolder("/tree");
        assertTrue(names(fs).containsAll(List.of("other", "tree")));

        fs.deleteRecursive("/tree", true);
        fs.listFolder("/tree");
        assertFalse(names(fs).contains("tree"));

        fs.deleteRecursive("/", true);
        fs.listFolder("/tree");
        assertEquals(List.of(), names(fs));
    }

    @Test
    void pathsWithoutContainerOrNameAreRefused() throws Exception {
        AzureBlobFileSystem fs = fileSystem("x");
        assertEquals(604, code(() -> fs.createDirectory("/")));
        assertEquals(604, code(() -> fs.createDirectory("/c")));
        assertEquals(604, code(() -> fs.uploadFile("/c")));
        assertEquals(604, code(() -> fs.removeFile("/c/")));
        assertEquals(604, code(() -> fs.copyFile("/c/a", "/c/")));
        assertEquals(604, code(() -> fs.copyFile("/c/a", "/")));
    }
}
