/*
 * Keeps export jobs for the current HTTP session under numeric keys and turns each key into a
 * download link. getInstance stores one manager per session as a session attribute named after
 * this class, creating it on first use. put registers a job and returns its link, and get later
 * resolves the id parameter of that link back to the job.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.ServletContext;

import rs.sol.zaldato.server.server.RequestResponse;

@Deprecated
public class ExportQueryResultJobManager {

	public static ExportQueryResultJobManager getInstance() {
		String sessionKey = ExportQueryResultJobManager.class.getName();
		ExportQueryResultJobManager exportMng = (ExportQueryResultJobManager) RequestResponse
				.getSessionAttribute(sessionKey);
		if (exportMng == null) {
			exportMng = new ExportQueryResultJobManager();
			RequestResponse.putSessionAttribute(sessionKey, exportMng);
		}
		return exportMng;
	}

	public static final String EXPORT_ID_PARAM_NAME = "id";

	private Map<Long, ExportQueryResultJob> map = new HashMap<>();

	private String servletPath = "export";

	public void init(ServletContext context) {
		setServletPath("export");
	}

	public ExportQueryResultJob get(String key) {
		// A non-numeric key makes Long.valueOf throw NumberFormatException, and an unknown key
		// makes getObject throw NoSuchElementException.
		return getObject(Long.valueOf(key));
	}

	public URI put(ExportQueryResultJob job, Long key) {
		if (job == null || key == null) {
			throw new IllegalArgumentException("job or key must not be null");
		}
		putObject(job, key);
		return toURI(key.toString());
	}

	protected URI toURI(String key) {
		String contextPath = RequestResponse.getContextPath();
		// With context path /app and key 42 the result is /app/export?id=42.
		return URI.create(new StringBuilder().append(contextPath).append("/").append(servletPath).append("?")
				.append(EXPORT_ID_PARAM_NAME).append("=").append(key).toString());
	}

	protected ExportQueryResultJob getObject(Long key) {
		ExportQueryResultJob value = map.get(key);
		if (value == null) {
			throw new NoSuchElementException(new StringBuilder().append("Entry not found for key ").append(key).toString());
		}
		return value;
	}

	protected Long putObject(ExportQueryResultJob object, Long key) {
		map.put(key, object);
		return key;
	}

	void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

}
