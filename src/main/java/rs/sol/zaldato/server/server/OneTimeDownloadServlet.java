/*
 * Serves a one-time download by looking up the receipt parameter in the current session's manager
 * and writing the job to the response; a receipt that is missing, unknown or already used gets a
 * 404.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.util.NoSuchElementException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * A servlet for one-time downloads, requires "receipt" parameter.  
 * @see OneTimeDownloadManager
 */
public class OneTimeDownloadServlet extends AbstractSupportServlet {
	public OneTimeDownloadServlet()  {
		super(false);
	}
	
	private transient Logger log = Logger.getLogger(getClass());

	@Override
	public void init(ServletConfig config) throws ServletException {
		// no-op
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// An absent parameter gives null, which no stored key matches, so it ends in the 404
		// branch.
		final String exportId = req.getParameter(OneTimeDownloadManager.RECEIPT_PARAM_NAME); // must be present 
		OneTimeDownload job;
		try {
			// The lookup removes the job, so a repeated request with the same receipt gets a 404.
			job = OneTimeDownloadManager.getInstance().get(exportId);
		} catch (NoSuchElementException e) {
			log.warn("Could not find job with receipt id = "+exportId);
			resp.sendError(404);
			return;
		}
		// The id is set only after a successful lookup, before the job writes its response.
		job.setId(exportId);
		
		job.writeToServletResponse(resp);
	}
	
}
