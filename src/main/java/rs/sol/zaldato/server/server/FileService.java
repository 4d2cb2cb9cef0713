/*
 * Builds download URLs under the _fileDownload path in the slot form and the file form that the
 * download servlet parses.
 */
package rs.sol.zaldato.server.server;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class FileService {
    public static String makeURL(ISlot slot) {
        return RequestResponse.getContextPath() + "/" + "_fileDownload" +
                "/slot/" + slot.getOwnerInstance().getMyID() + "/" + slot.getProperty().getFQName();
    }

    public static String makeURL(File file) {
        if (file == null) {
            return null;
        }
        String s = File.stringPathRelativeToBase(file.toFile(), Config.getInstance().getFileRepository());
        long fSize = file.getFileSize();
        // Size is sent in whole kilobytes using integer division: 1536 bytes gives 1, anything
        // under 1024 gives 0, and zero or negative sizes pass through unchanged.
        if(fSize > 0L){
            fSize = fSize / 1024L;
        }
        return RequestResponse.getContextPath() + "/" + "_fileDownload" +
                "/file/" + s + "?fileSize=" + fSize;
    }

}
