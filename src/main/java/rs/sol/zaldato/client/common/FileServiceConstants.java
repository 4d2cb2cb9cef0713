/*
 * Two string constants naming the file download and upload paths.
 */
package rs.sol.zaldato.client.common;

public class FileServiceConstants {

	public static final String FILE_DOWNLOAD_URL = "_fileDownload";
	public static final String FILE_UPLOAD_URL = "_fileUpload";

}
