/*
 * Accepts a multipart file upload for one model slot. The slot named in the slot parameter is
 * decoded and the upload is size-checked. The part named file is written to a new file in the
 * repository, and the slot is set to a new instance of its data type built from that file's path.
 * The file the slot held before is then deleted. Failures are answered with a short text body,
 * SIZE_EXCEEDED or FAILED, and writeNotifications is switched off on those paths.
 */
package rs.sol.zaldato.server.server;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class UploadServlet extends AbstractSupportServlet {
	
	private static final long serialVersionUID = 6859161515751713946L;
	private static final String SIZE_EXCEEDED_RESPONSE = "SIZE_EXCEEDED";
	public static final String MAX_ALLOWED_SIZE_KB = "maxAllowedSizeKB";
	private static final int DEFAULT_MAX_ALLOWED_SIZE_KB = 1024;
	private static final String FAILED_RESPONSE = "FAILED";
	
	private long maxAllowedSizeKB = DEFAULT_MAX_ALLOWED_SIZE_KB;
	
	public UploadServlet() {
		super(true);
	}
	
	@Override
	public void init() throws ServletException {
		try {
			// Uses a positive configured limit in KB; zero, a negative value or any failure
			// reading the configuration falls back to 1024 KB.
			long maxFileSize = Config.getInstance().getMaxFileSize();
			maxAllowedSizeKB = maxFileSize > 0 ? maxFileSize : DEFAULT_MAX_ALLOWED_SIZE_KB;
		} catch (Exception e) {
			maxAllowedSizeKB = DEFAULT_MAX_ALLOWED_SIZE_KB;
		}
    }
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		final ServletFileUpload upload;
		final Class<?> targetClass;
		final IDataType dataType;
		// per-request limit, so that a slot's own limit does not leak into other requests
		long maxAllowedSizeKB = this.maxAllowedSizeKB;
		
		try {
			if  (!ServletFileUpload.isMultipartContent(request)) {
				return;
			}
		
			writeNotifications = true;
		
	        String strSlot = request.getParameter("slot");
	        if (strSlot == null) {
	        	return;
	        }
	        
	        ISlot slot = (ISlot) DescrFactory.instance().toElement((Descr) createReader(request, strSlot).readObject());
	        // A positive slot-specific limit overrides the servlet-wide one for this request only.
	        if (TaggedValues.getMaxFileSize(slot.getProperty()) > 0) {
	        	maxAllowedSizeKB = TaggedValues.getMaxFileSize(slot.getProperty());
	        }
	        
	        // Integer division drops the remainder, so 1,048,575 bytes counts as 1023 KB and
	        // passes a 1024 KB limit; an unknown length of -1 counts as 0, which leaves the check
	        // to setSizeMax below.
	        int reqLength = request.getContentLength() / 1024;
	        if (reqLength > maxAllowedSizeKB) {
	        		throw new FileUploadBase.SizeLimitExceededException();
	        }

	        File dir = Config.getInstance().getFileRepository();
	        // A size threshold of 0 sends every part straight to disk in the file repository
	        // directory.
	        FileItemFactory factory = new DiskFileItemFactory(0, dir);
	        
	        upload = new ServletFileUpload(factory);
			upload.setSizeMax(maxAllowedSizeKB * 1024);

			FileItem fileItem = null;
			List<FileItem> items = upload.parseRequest(request);
			// If several non-form parts are named file, the last one wins.
			for (FileItem fi : items) {
				if (!fi.isFormField() && fi.getFieldName().equals("file")) {
					fileItem = fi;
				}
			}
			
			if (fileItem == null) {
				return;
			}

			logger.info("Uploading file to slot: " + slot.getProperty().getFQName());
			dataType = (IDataType) slot.getProperty().getType();
			targetClass = Class.forName(dataType.getJavaClassName());
			// The slot's data type must name a Java class with a String constructor, which
			// receives the new file's path.
			Constructor<?> constructor = targetClass.getDeclaredConstructor(String.class);
			
			rs.sol.zaldato.server.builtindomains.builtindatatypes.File previousValue = (rs.sol.zaldato.server.builtindomains.builtindatatypes.File) slot.val();
			
			String clientFileName = fileItem.getName();
			String ext = FilenameUtils.getExtension(clientFileName);
			java.io.File f = rs.sol.zaldato.server.builtindomains.builtindatatypes.File.createFileInRepository(null, ext);
			fileItem.write(f);

			slot.set((IClassifierInstance) constructor.newInstance(f.getPath()));
			
			// obrisi predhodni fajl
			if (previousValue != null) {
				// Runs only after the slot holds the new value, so a failed delete leaves the old
				// file on disk and is only logged.
				f = previousValue.toFile();
				boolean deleted = f.delete();
				if (!deleted) {
					logger.warn("Attempt to delete the file failed: " + f);
					return;
				}
			}
	        } catch (FileUploadBase.SizeLimitExceededException e) {
	        // Reached both from the content-length check above and from the limit enforced during
	        // parseRequest.
	        try {
				logger.warn("Size Limit Exceeded (" + maxAllowedSizeKB + " KB) in UploadServlet", e);

				response.getWriter().write(SIZE_EXCEEDED_RESPONSE);
				response.flushBuffer();
        	} finally {
				writeNotifications = false;
        	}
		} catch (Exception e) {
	        try {
				logger.error(e.getMessage(), e);
	
				response.getWriter().write(FAILED_RESPONSE);
				response.flushBuffer();
	        } finally {
				writeNotifications = false;
	        }
		}
	}
		
	private static Logger logger = Logger.getLogger(UploadServlet.class);

}
