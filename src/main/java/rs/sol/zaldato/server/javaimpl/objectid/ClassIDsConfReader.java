/*
 * Parses a class-ID configuration stream line by line and reports each line to a Handler. Blank
 * lines and lines starting with '#' go to comment. A line made of hex/length or hex:length, then
 * '=', then an optional class name goes to code, with the name resolved through the Repository; an
 * empty name yields a null class. Any other line raises IOException. The stream is closed when
 * load ends.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class ClassIDsConfReader {

    private Repository repository;
    private InputStream conf;

    /**
     * No-op handler, so a subclass can override only the callback it needs.
     */
    public static class DefaultHandler implements Handler {

        @Override
        public void comment(int lineNumber, String line) {
        }      

        @Override
        public void code(int lineNumber, PrefixCodeIDRange code, IClass klass) {
        }
    }
    
    public interface Handler {

        void comment(int lineNumber, String line);

        void code(int lineNumber, PrefixCodeIDRange code, IClass klass);
    }

    public ClassIDsConfReader(InputStream conf) {
        this(conf, Repository.getRepository());
    }

    public ClassIDsConfReader(InputStream conf, Repository repository) {
        this.repository = repository;
        this.conf = conf;
    }

    public void load(Handler handler)
            throws IOException {
        BufferedReader lineReader = null;
        try {
            lineReader = new BufferedReader(new InputStreamReader(conf));

            // Group 1 is the code text passed to PrefixCodeIDRange.fromString and group 2 is the
            // rest of the line; for example, '1C:6 = a.b.C' gives '1C:6' and 'a.b.C', while '1C/6
            // =' gives an empty name.
            Pattern codeLineRegex = Pattern.compile("^\\s*([0-9A-Fa-f]+[\\/:]\\d+)\\s*\\=\\s*(.*)$");

            int lineNumber = 0;

            String line;
            while ((line = lineReader.readLine()) != null) {
                // Counted before the comment check, so handlers and error messages get 1-based
                // physical line numbers that include blank lines.
                lineNumber++;
                line = line.trim();
                if (line.startsWith("#") || line.isEmpty()) {
                    // it's a comment
                    handler.comment(lineNumber, line);
                    continue;
                }
                Matcher m = codeLineRegex.matcher(line);
                if (m.find()) {
                    String codeAsString = m.group(1);
                    String fqName = m.group(2);
                    PrefixCodeIDRange code = PrefixCodeIDRange.fromString(codeAsString);

                    IClass klass;
                    if (fqName.isEmpty()) {
                        klass = null;
                    } else {
                        // An unknown name stops the whole load with NoSuchElementException, after
                        // all earlier lines have already reached the handler.
                        klass = repository.findClassByName(fqName);
                        if (klass == null) {
                            throw new NoSuchElementException("Class " + fqName + " not found in repository");
                        }
                    }
                    handler.code(lineNumber, code, klass);
                } else {
                    throw new IOException("Cannot parse line " + (lineNumber) + ": " + "\n" + line);
                }
            }

        } finally {
            // Closing the BufferedReader also closes the caller's stream, including when parsing
            // fails.
            if (lineReader != null) {
                lineReader.close();
            }
        }
    }
}
