package CyveVio;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes exported tree rows as text, one row a line, indented two spaces for each level of depth.
 * A row is written as its qualified name (catalog.schema.name), followed by " AS alias" when it
 * has one.
 */
class ExportWriter {
    private final Writer out;

    ExportWriter(Writer out) {
        this.out = out;
    }

    void writeList(int depth, List<RootNode> rows) throws IOException {
        for (RootNode row : rows) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            for (String part : new String[]{row.getCatalog(), row.getSchema()}) {
                if (part != null) {
                    line.append(part).append('.');
                }
            }
            line.append(row.getName() == null ? "" : row.getName());
            if (row.getAlias() != null) {
                line.append(" AS ").append(row.getAlias());
            }
            out.write(line.append('\n').toString());
        }
    }

    /** Flushes what was written; closes the output too when asked. */
    void finish(boolean close) throws IOException {
        out.flush();
        if (close) {
            out.close();
        }
    }
}
