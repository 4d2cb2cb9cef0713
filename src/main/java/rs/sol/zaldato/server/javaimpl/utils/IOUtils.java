/*
 * Static helpers for copying stream, reader and file content, for closing resources, and for
 * comparing two streams byte by byte. The file-based copy methods open buffered file streams and
 * delegate to the stream overload, which moves data in BUFFER_LENGTH chunks and flushes the
 * target. The copy methods close only streams they opened; bitwiseCompare closes both streams it
 * receives.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class IOUtils {

    /**
     * Chunk size, in bytes or chars, of every read made by the copy and compare loops.
     */
    public static final int BUFFER_LENGTH = 256;

    /**
     * Does nothing on null; a failed close surfaces as an unchecked RuntimeException instead of
     * being swallowed.
     */
    public static void close(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void transferContent(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_LENGTH];
        int rc;
        int offset = 0;
        // Writes exactly the count each read returns and stops once read gives 0 or -1; the source
        // is left open.
        while ((rc = in.read(buffer)) > 0) {
            out.write(buffer, offset, rc);
        }
        out.flush();
    }

    public static void transferContent(Reader in, Writer out) throws IOException {
        char[] buffer = new char[BUFFER_LENGTH];
        int rc;
        int offset = 0;
        while ((rc = in.read(buffer)) > 0) {
            out.write(buffer, offset, rc);
        }
        out.flush();
    }

    public static void transferContent(File src, File dst) throws FileNotFoundException, IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst));
            transferContent(in, out);
        } finally {
            // Close failures are ignored so they cannot replace an exception thrown by the copy
            // itself.
            try {if (in != null) in.close();} catch (IOException e) {}
            try {if (out != null) out.close();} catch (IOException e) {}
        }
    }

    /**
     * The caller's stream is flushed but not closed.
     */
    public static void transferContent(File src, OutputStream out) throws FileNotFoundException, IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            transferContent(in, out);
        } finally {
            try {if (in != null) in.close();} catch (IOException e) {}
        }
    }

    public static int transferContent(File src, byte[] buffer) throws FileNotFoundException, IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            // Makes one read, so the result is the count stored in the buffer, or -1 for an empty
            // file.
            return in.read(buffer);
        } finally {
            try {if (in != null) in.close();} catch (IOException e) {}
        }
    }    

    public static void transferContent(InputStream in, File output) throws FileNotFoundException, IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(output));
            transferContent(in, out);
        } finally {
            // Here a close failure propagates, and the input stream stays open for the caller.
            if (out != null)
                out.close();
        }
    }

    /**
     * Logs a failed close as a warning instead of throwing, so cleanup can go on.
     */
    public static void safeClose(Connection connection) {
        try {
            if (connection != null)
                connection.close();
        } catch (SQLException e) {
            Logger.getLogger(IOUtils.class).warn(e.getMessage());
        }
    }
    
    public static void safeClose(Statement statement) {
        try {
            if (statement != null)
                statement.close();
        } catch (SQLException e) {
            Logger.getLogger(IOUtils.class).warn(e.getMessage());
        }
    }
    
    /**
     * Returns -1 or 1 at the first differing byte, compared as signed values, so 0x80 ranks below
     * 0x7F. If one chunk is a prefix of the other, the shorter read ranks lower: "ab" against
     * "abc" gives l1=2, l2=3, min=2, l3=2, so -1.
     */
    public static int bitwiseCompare(InputStream i1, InputStream i2) throws IOException {
        byte[] b1 = new byte[BUFFER_LENGTH];
        byte[] b2 = new byte[BUFFER_LENGTH];
        try {
            while (true) {
                int min, l1 = i1.read(b1), l2 = i2.read(b2), l3;
                min = Math.min(l1, l2);
                for (l3 = 0; l3 < min && b1[l3] == b2[l3]; l3++) {
                }
                if (l3 < min) {
                    if (b1[l3] < b2[l3]) {
                        return -1;
                    } else if (b1[l3] > b2[l3]) {
                        return 1;
                    }
                } else {
                    if (l1 < l2) {
                        return -1;
                    } else if (l1 > l2) {
                        return 1;
                    }
                }
                // Reaching here means both reads gave the same count with equal bytes; the loop
                // ends only when both have reached end of stream.
                if ((l1 < 1) || (l2 < 1)) {
                    break;
                }
            }
        } finally {
            try {
                i1.close();
            } catch (IOException e) {
            }
            try {
                i2.close();
            } catch (IOException e) {
            }
        }
        return 0;
    }
    
}
