/*
 * Base for a download job whose content type, file name and body bytes come from a subclass;
 * writeToServletResponse sends them as an HTTP response.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * A one time download job.
 */
public abstract class OneTimeDownload {
	
	public abstract String getContentType();
	
	public abstract String getFileName();
	
	public abstract void writeTo(OutputStream out) throws IOException;

	/**
	 * Sets the content type, then adds an inline Content-Disposition header only when the file
	 * name is non-null, then writes the body and flushes it.
	 */
	public void writeToServletResponse(HttpServletResponse resp) throws IOException {
		resp.setContentType(getContentType());
		
		String filename = getFileName();
		if (filename != null) {
			resp.setHeader("Content-Disposition", "inline; filename=\""+filename+"\"");
		}
		
		writeTo(resp.getOutputStream());
		resp.getOutputStream().flush();
	}
	
	/**
	 * Receipt key of this job, assigned by the servlet just before it writes the response.
	 */
	private String id;
	
	public String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

}
