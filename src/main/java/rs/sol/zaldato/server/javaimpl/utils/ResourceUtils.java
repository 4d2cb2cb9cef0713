/*
 * Opens a resource by first trying it as a readable file path, then through the thread's context
 * class loader, which yields null when the resource is not found.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ResourceUtils {

    public static InputStream findResource(String resourcePath) {
        File file = new File(resourcePath);
        if (file.exists() && file.canRead()) {
            try {
                return new BufferedInputStream(new FileInputStream(file), 8192);
            } catch (FileNotFoundException e) {
            }
        }
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath);
    }

}
