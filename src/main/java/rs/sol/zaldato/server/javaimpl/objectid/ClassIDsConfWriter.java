/*
 * Writes class-ID configuration lines in the format ClassIDsConfReader parses, onto a PrintWriter
 * that close also closes.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.io.PrintWriter;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class ClassIDsConfWriter {
    
    private PrintWriter out;

    public ClassIDsConfWriter(PrintWriter out) {
        if (out == null) {
            throw new NullPointerException();
        }
        this.out = out;
    }
    
    public void writeEmptyLine() {
        out.println();
    }
    
    public void writeComment(String line) {
        if (line == null) {
            return;
        }
        // Adds the '#' the reader needs in order to treat a line as a comment; text that already
        // starts with it is written as is.
        if (!line.startsWith("#")) {
            out.print("#");
        }
        out.println(line);
    }
    
    public void writeCode(IObjectIDRange code, IClass klass) {
        StringBuilder sb = new StringBuilder();
        sb.append(code);
        sb.append(" = ");
        // With no class the line ends in '= ', which the reader trims and parses as a free range
        // with a null class.
        if (klass != null) {
            sb.append(klass);
        }
        out.println(sb.toString());
    }
    
    public void flush() {
        out.flush();
    }
    
    public void close() {
        out.close();
    }
    
    

}
