package CyveVio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The logger of a connection whose Logfile is set: appends one line a message to that file, for
 * the messages whose level is within the Verbosity.
 */
class FileConnectionLogger implements ConnectionLogger {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final Writer out;
    private final int verbosity;

    FileConnectionLogger(String path, int verbosity) throws IOException {
        this.out = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8);
        this.verbosity = verbosity;
    }

    @Override
    public boolean isEnabled(int level, LogContext context) {
        return level <= verbosity;
    }

    @Override
    public synchronized void log(int level, LogContext context, String message, Object... args) {
        if (!isEnabled(level, context)) {
            return;
        }
        // {n} is replaced as written: the messages quote their values ('{0}'), which MessageFormat would
        // read as escapes.
        String text = message;
        for (int i = 0; args != null && i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        try {
            out.write(LocalDateTime.now().format(TIME) + " " + level + " [" + context + "] " + text + System.lineSeparator());
            out.flush();
        } catch (IOException e) {
            // a log line that cannot be written must not fail the connection
        }
    }

    synchronized void close() throws IOException {
        out.close();
    }
}
