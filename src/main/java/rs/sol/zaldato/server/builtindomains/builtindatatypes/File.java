package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.javaimpl.utils.IOUtils;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Represents a virtual representation of file in ZaldaTo. It contains the actual
 * file and additional methods to operate with that file.
 * All new files are placed within the file repository folder.
 *
 */
public class File extends InstanceOfPrimitiveType {

	private volatile byte[] _digest = null;
	private volatile int _hashCode = 0;

	private static Logger log = Logger.getLogger(File.class);

        /**
         * Creates a new {@link File} object that represents provided path
         * If it is absolute path, just used to create file object
         * In case that path is relative, then it is created relative
         * to repository, and ZaldaTo tries to locate file in repository.
         *
         * @param path The relative or absolute path to file.
         * @return {@link File} object for file with provided path
         * @throws IOException If new absolute path is not valid.
         */
        @Deprecated
        public static File fromString(String path) throws IOException {
            return new File(path);
        }

    /**
     * Creates an empty {@link File} object.
     */
    public File() {
        initDataType();
        try {
            // Each no-arg construction creates a new, uniquely named empty file in the repository,
            // not merely a path. Any IOException is rethrown unchecked because a constructor with
            // no arguments declares no checked exceptions.
            myFile = createFileInRepository(null, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected void initDataType() {
        setDataType(CLASSIFIER);
    }

    /**
     * Creates a file object based on {@link InputStream} containing the content.
     *
     * @param contentStream Input stream that contains the file's content.
     * @return {@link File} object that represents content from {@link InputStream}.
     * @throws IOException If new absolute path is not valid.
     */
    public static File fromContent(InputStream contentStream) throws IOException {
        if(contentStream == null) {
            throw new IllegalArgumentException("contentStream should not be null");
        }
        File file = new File();
        IOUtils.transferContent(contentStream, file.myFile);
        return file;
    }

    /**
     * Creates a file object using stream and extension.
     *
     * @param contentStream The {@link InputStream} containing the file's content
     * @param extension The file's extension
     * @return {@link File} object of type by the given extension
     *              and content represented by {@link InputStream} object.
     * @throws IOException If new absolute path is not valid.
     */
    public static File fromContent(InputStream contentStream, String extension) throws IOException {
        if(contentStream == null) {
            throw new IllegalArgumentException("contentStream should not be null");
        }
        if(extension == null) {
            throw new IllegalArgumentException("extension should not be null");
        }
        // The extension is passed without a dot; createFileInRepository adds the dot itself.
        File file = new File(extension, true);
        IOUtils.transferContent(contentStream, file.myFile);
        return file;
    }

    /**
     * Creates a file object based on array of bytes containing the content
     *
     * @param bytes The array of byte containing the file's content
     * @return {@link File} object representing file with content provided by
     *                      given array of bytes.
     * @throws IOException In case of exception in file creation.
     */
    public static File fromContent(byte[] bytes) throws IOException {
        if(bytes == null) {
            throw new IllegalArgumentException("bytes should not be null");
        }
        return fromContent(new ByteArrayInputStream(bytes));
    }

    /**
     * Creates a file object using string that contains the content
     * of the file that should be created.
     *
     * @param string The string containing the file's content
     * @return {@link File} object with provided string's content
     * @throws IOException In case of some file creation problem.
     */
    public static File fromContent(String string) throws IOException {
        if(string == null) {
            throw new IllegalArgumentException("string should not be null");
        }
        File file = new File();
        // Writes the string as UTF-8. PrintWriter replaces the whole file's content, and close()
        // flushes the writer.
        PrintWriter writer = new PrintWriter(file.myFile, "UTF-8");
        writer.print(string);
        writer.close();
        return file;
    }

    /**
     * Creates a file object using {@link Text} that
     * contains the content of the file that should be created.
     *
     * @param text The {@link Text} containing the file's content.
     * @return {@link File} object with content provided by text object.
     * @throws IOException In case of some file creation problem.
     */
    public static File fromContent(Text text) throws IOException {
        if(text == null) {
            throw new IllegalArgumentException("text should not be null");
        }
        return fromContent(text.getValue());
    }

    /**
     * Creates a new {@link File} object.
     *
     * @param pathOrExtension In case of extension set to true,
     *                        this will be used as extension,
     *                        otherwise as path to file.
     * @param extension Defines what does pathOrExtension represent
     * @throws IOException Where we have some problem with file creation
     */
    public File(String pathOrExtension, boolean extension) throws IOException {
        initDataType();
        if (!extension) {
            // With extension set to false, a relative path is resolved against the working
            // directory, not the repository as in File(String).
            myFile = new java.io.File(pathOrExtension);
        } else {
            myFile = createFileInRepository(null, pathOrExtension);
        }
    }

    /**
     * Creates a new {@link File} object that points to given path
     * If it is absolute path, then just used to create file instance.
     * In case that path is relative, then it is created relative
     * to repository, and ZaldaTo tries to locate file in repository.
     *
     * @param path The relative or absolute path to file.
     */
    public File(String path) {
        initDataType();
        java.io.File file = new java.io.File(path);
        if (!file.isAbsolute()) {
            // A relative path is resolved under the configured file repository root.
            file = new java.io.File(Config.getInstance().getFileRepository(), path);
        }
        myFile = file;
    }

    /**
     * Creates a new File object based on file within parent in file
     * that should be either absolute file path or relative to parent.
     * @param parent Path representing parent
     * @param file Path of file.
     */
    public File(String parent, String file) {
        initDataType();
        myFile = new java.io.File(parent, file);
    }

    /**
     * Creates a new File object based on child file within parent file
     * that should be either absolute file path or relative to parent.
     * @param parent File representing parent
     * @param file Child file of parent file.
     */
    public File(java.io.File parent, String file) {
        initDataType();
        myFile = new java.io.File(parent, file);
    }
    protected java.io.File myFile;

    @Override
    public IClassifierInstance makeClone() throws ActionExecutionFailedException {
        // The clone points to the same file on disk; no content is copied.
        return new File(myFile.getAbsolutePath());
    }

    @Override
    public String toString() {
        // Replace all backslashes with forward slashes so that
        // the path format is the same on every platform.
        String path = myFile.getAbsolutePath().replaceAll("\\\\", "/");
        return path;
    }

    @Override
    public String getSQLString() {
        return SQLDialectFactory.instance().getSQLDialect().
                createTextLiteral(toString());
    }

    /**
     * Writes provided string value to file.
     * @param text The string value that will be written to file.
     * @throws FileNotFoundException In case that file is not found.
     * @throws IOException In case of some I/O problem.
     */
    public void write(String text) throws FileNotFoundException, IOException {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        // The text is encoded as UTF-8, the same charset fromContent(String) uses.
        InputStream is = new BufferedInputStream(new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8"))));
        IOUtils.transferContent(is, toFile());
        is.close();
    }

    /**
     * Writes content of provided {@link File} object to file
     * represented by this object.
     * @param file The source file from which content of this object will be copied.
     *             @throws FileNotFoundException In case that one of the file is not found.
     *             @throws IOException In case of some I/O problem.
     */
    public void write(File file) throws FileNotFoundException, IOException {
        IOUtils.transferContent(file.toFile(), toFile());
    }

    /**
     * Returns an input stream with content of this file.
     * @return Buffered input stream with content of this file,
     * that will not be closed, and must be closed by client.
     * @throws IOException In case of reading file error.
     */
    public InputStream getInputStream() throws IOException {
        return new BufferedInputStream(new FileInputStream(myFile));
    }

    /**
     * Converts this to java.io.File
     */
    public java.io.File toFile() {
        // Returns a new java.io.File built from the absolute path, so the result does not depend
        // on the working directory.
        return new java.io.File(myFile.getAbsolutePath());
    }

    /**
     * Returns MD5 digest of file's content
     */
    public byte[] getDigest() {
        if (_digest == null) {
            computeDigestAndHashCode();
        }
        // Returns a copy so callers cannot change the cached digest that equals() and hashCode()
        // rely on.
        return _digest.clone();
    }

    /**
     * Double-checked lazy init: the null test inside the synchronized block lets only the first
     * caller read the file. The volatile fields let getDigest() and hashCode() skip the lock once
     * _digest is set.
     */
    private synchronized void computeDigestAndHashCode() {
        if (_digest != null) {
            return;
        }
        try {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[256];
            InputStream is = getInputStream();
            int read;
            // Stops on a read of 0 or -1. The 256-byte buffer only limits how much is fed to the
            // digest per call.
            try {
                while ((read = is.read(buffer)) > 0) {
                    d.update(buffer, 0, read);
                }
            } finally {
                is.close();
            }
            // Whatever is read by this point is final: if the file content changes later, the
            // cached digest and hash code are not recomputed.
            _digest = d.digest();
            int h = 0;
            for (int i = 0; i < _digest.length; i++) {
                // Folds the 16 MD5 bytes like Arrays.hashCode, but without its starting value of
                // 1; signed bytes take part as negative numbers. With only two bytes {1, -1}, h =
                // 1*31 + (-1) = 30.
                h = h * 31 + _digest[i];
            }
            // _hashCode is written after _digest, so a thread that sees a non-null _digest in
            // hashCode() may still read the old 0 here.
            _hashCode = h;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isEqualTo( IClassifierInstance ci) throws RequestFailedException {

        return equals(ci);

    }

    @Override
    public boolean equals(Object obj) {

        if(obj instanceof File) {
            File other = (File)obj;
            if(this == other) return true;

            // Two objects for the same path count as equal without reading either file.
            if(myFile.equals(other.myFile)) return true;

            // A cheap length check comes before any digest. Files of different size are never
            // equal, and neither file is read in that case.
            if(myFile.length() != other.myFile.length()) return false;

            // The hash code and the MD5 digest are compared first. Only when both match are the
            // two streams compared byte by byte, so an MD5 collision cannot make two different
            // files equal.
            computeDigestAndHashCode();
            other.computeDigestAndHashCode();

            if(_hashCode != other._hashCode) return false;
            if(!Arrays.equals(_digest,other._digest)) return false;

            try {
                // Both streams come from getInputStream(), which leaves closing to the caller;
                // here neither stream is closed.
                if( IOUtils.bitwiseCompare(getInputStream(),other.getInputStream()) == 0) return true;
                return false;
            } catch (IOException e) {
                throw new RequestFailedException(e);
            }

        }

        return false;
    }

    @Override
    public int hashCode() {
        // hashCode() reads the file's content on first use, so it can throw a RuntimeException
        // wrapping an IOException when the file cannot be read.
        if(_digest == null) {
            computeDigestAndHashCode();
        }
        return _hashCode;
    }

    
    @Override
    public Object getValue() {
        throw new UnsupportedOperationException();
    }

    public static File fromSerializable_2(Serializable ser) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns length of this file.
     * @return length of the file in bytes, or 0 if there is no file.
     */
    public long getFileSize() {
        return myFile != null ? myFile.length(): 0 ;
    }

    /**
     * Creates a file in ZaldaTo's file repository.
     * @param filename The name of file that should be created
     * @param extension Extension of the file that should be created.
     * @return {@link java.io.File} object that represents created file
     * @throws IOException If file is not created properly.
     */
    public static java.io.File createFileInRepository(String filename, String extension) throws IOException {
        java.io.File repoRoot = Config.getInstance().getFileRepository();
        java.io.File parentDir = yearDaySubdirectory(repoRoot);
        // A failed mkdirs is only logged; the error then shows up when the file itself is created.
        if (!parentDir.exists()) {
            log.info("mkdirs: " + parentDir);
            boolean mkdirs = parentDir.mkdirs();
            if (!mkdirs) {
                log.error("Could not mkdirs: " + parentDir);
            }
        }
        // With no file name given, createTempFile picks a unique name that starts with "zaldato-"
        // and creates the file. A name that is given only yields a path: nothing is created on
        // disk, and an existing file of that name is reused.
        if (filename == null) {
            filename = "zaldato-";
            if (extension != null) {
                // createTempFile needs the suffix to include the dot. A null suffix makes it use
                // ".tmp".
                return java.io.File.createTempFile(filename, '.' + extension, parentDir);
            } else {
                return java.io.File.createTempFile(filename, null, parentDir);
            }
        }
        if (extension != null) {
            filename += "." + extension;
        }
        return new java.io.File(parentDir, filename);
    }

    private static java.io.File yearDaySubdirectory(java.io.File base) throws IOException {
		Date now = new Date();
		String year = java.lang.Integer.toString(now.getYear());
		String day = now.toString();
		java.io.File yearDir = new java.io.File(base, year);

		java.io.File dayDir = new java.io.File(yearDir, day);
                return dayDir;
    }



        /**
         * Return the pathname string of this abstract pathname. If this
         * pathname is a member of not subdirectory
         * of given base, absolute pathname is returned.
         */
        public static java.io.File filePathRelativeToBase(java.io.File path, java.io.File base) {
            return new java.io.File(stringPathRelativeToBase(path, base));
        }

        /**
         * Return the pathname string of this abstract pathname. If this
         * pathname is a member of not subdirectory
         * of given base, absolute pathname is returned as string.
         */
        public static String stringPathRelativeToBase(java.io.File path, java.io.File base) {
            // URI.relativize returns the path unchanged when it does not lie under base, so the
            // result is then absolute.
            return base.toURI().relativize(path.toURI()).getPath();
        }

    public static InstanceOfDataType fromSerializable(Serializable ser) {
        return fromSerializable_2(ser);
    }
    /*
    * Built-in DataType Handlers
    */
    public static class PathAsString extends AbstractStringEncodedDataTypeHandler<File> {



        @Override
        public String encodeAsString(final File value) {
            // Stores the path as it was given, relative or absolute; decoding makes a relative
            // path relative to the repository.
            return value.myFile.getPath();
        }

        @Override
        protected File decodeFromString(final IDataType context, final String string) {
            return newInstanceFromString(context, string);
        }


        @Override
        public String getSQLType(IProperty attribute) {
            return "VARCHAR(510)";
        }
    }

        public static class RelativePathAsString extends AbstractStringEncodedDataTypeHandler<File> {



        @Override
        public String encodeAsString(final File value) {

            // Decoding goes through newInstanceFromString, and a relative path is then resolved
            // against the repository. This works because File(String) resolves relative paths
            // under the same root.
            String relative = stringPathRelativeToBase(value.myFile,
                    Config.getInstance().getFileRepository());
            return relative;
        }

        @Override
        protected File decodeFromString(final IDataType context, final String string) {
            return newInstanceFromString(context, string);
        }


        @Override
        public String getSQLType(IProperty attribute) {
            return "VARCHAR(510)";
        }
    }

    public static class AsBlob extends AbstractDataTypeHandler<File> {

        @Override
        public Column.Type getColumnType() {
            return Column.Type.BLOB;
        }

        @Override
        public File readValue(final IDataType context, final ResultSet sqlResultSet, final int columnIndex) throws SQLException {
            Blob blob = sqlResultSet.getBlob(columnIndex);
            try {
                InputStream is = blob.getBinaryStream();
                // The blob's content is copied into a new temporary file in the system temp
                // directory, not the repository, and the value then points at that copy.
                java.io.File tempFile = java.io.File.createTempFile("file", ".tmp");
                IOUtils.transferContent(is, tempFile);
                // Built by reflection so that the concrete subclass for this data type is
                // returned, through its single String constructor.
                Constructor<?> constructor = JavaReflectionUtils.findConstructor(getJavaInstanceClass(context), new Class[]{String.class});
                return (File) constructor.newInstance(tempFile.getPath());
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toSQLString(final File value) {
            try {
                return EscapeUtils.mySQLHexEncodedBLOB(value.getInputStream());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void writeValue(final PreparedStatement sqlPStmt, final int parameterIndex, final File value) throws SQLException {
            try {
                // The whole file is read into memory. The cast to int limits this to files under 2
                // GB.
                byte[] bytes = new byte[(int)value.myFile.length()];
                IOUtils.transferContent(value.myFile, bytes);
                sqlPStmt.setBytes(parameterIndex, bytes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static final String FQ_TYPE_NAME =
            "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::File";
    public static final IPrimitiveType CLASSIFIER =
            Repository.getRepository().getPrimitiveType(FQ_TYPE_NAME);

}
