/*
 * Helpers that put files into the configured file repository directory and find files inside it.
 * Relative paths are resolved as URIs against the repository, and classpath resources can be
 * copied into the repository root. setSlot stores a fresh copy of a file in the repository, points
 * a slot at it and can delete the file the slot held before.
 */
package rs.sol.zaldato.server.server;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.utils.ExceptionUtility;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class FileRepositoryUtils {
    public static File resolve(String relativePath) {
        java.io.File repository = Config.getInstance().getFileRepository();

        // Resolves as a URI against the repository URI, so docs/a.pdf becomes
        // <repository>/docs/a.pdf. A string that is not a legal URI reference, such as one
        // containing a space, makes URI.create throw IllegalArgumentException.
        java.io.File resolved = new java.io.File(repository.toURI().resolve(relativePath));
        return new File(resolved.getPath());
    }

    public static File copyToRepository(Class clazz, String relativePath) throws IOException, URISyntaxException {
        // Package dots become slashes: a class in a.b.c with relativePath x/y.txt gives the
        // resource path a/b/c/x/y.txt.
        String path = clazz.getPackage().getName().replace('.', '/') + "/" + relativePath;
        return copyToRepository(path);
    }

    public static File copyToRepository(String path) throws IOException, URISyntaxException {
        // Only the last path segment is kept, so the copy lands directly in the repository root
        // and replaces any file of the same name there.
        String filename = path.substring(path.lastIndexOf('/') + 1);
        java.io.File repository = Config.getInstance().getFileRepository();

        URL url = Thread.currentThread().getContextClassLoader().getResource(path);
        logger.info("Copying to file repository: " + url);
        if (url != null) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = url.openStream();
                output = new FileOutputStream(new java.io.File(repository, filename));
                IOUtils.copy(input, output);
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        } else {
            // A resource the context class loader cannot find is reported as
            // FileNotFoundException, and the log line above then shows null.
            throw new FileNotFoundException(path);
        }
        return new File(repository.getAbsolutePath() + "/" + filename);
    }

    public static void setSlot(ISlot slot, java.io.File source, boolean deletePreviousValue) {
        try {
            IDataType dataType = (IDataType) slot.getProperty().getType();
            Class<?> cls = Class.forName(dataType.getJavaClassName());
            Constructor<?> constructor = cls.getDeclaredConstructor(String.class);

            // Read before set, so the old file is the one deleted below rather than the new copy.
            File previousValue = (File) slot.val();

            // The copy keeps the source's extension inside a unique temporary name, so report.pdf
            // becomes zaldato-<generated>.pdf; a source with no extension gets a name ending in a
            // bare dot.
            String ext = FilenameUtils.getExtension(source.getName());
            java.io.File f = java.io.File.createTempFile("zaldato-", "." + ext, Config.getInstance().getFileRepository());
            FileUtils.copyFile(source, f);

            slot.set((File) constructor.newInstance(f.getPath()));

            if (deletePreviousValue && previousValue != null) {
                f = previousValue.toFile();
                boolean deleted = f.delete();
                if (!deleted){
                    logger.warn("Attempt to delete the file failed: " + f);
                }
            }
        } catch (Exception e) {
            ExceptionUtility.throwUnchecked(e);
        }
    }

    public static final Logger logger = Logger.getLogger(FileRepositoryUtils.class);
}
