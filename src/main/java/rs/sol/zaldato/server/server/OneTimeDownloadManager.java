/*
 * Keeps pending download jobs per HTTP session, keyed by generated receipts. put stores a job and
 * returns a URI that carries its receipt; get removes the job, so each receipt can be used once,
 * and an unknown or already used receipt raises NoSuchElementException. getInstance, toURI and the
 * session lookups go through RequestResponse, so a request must be bound to the current thread.
 */
package rs.sol.zaldato.server.server;

import java.net.URI;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.servlet.ServletContext;

import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;

public class OneTimeDownloadManager {

	private Map<String, OneTimeDownload> map = new HashMap<String, OneTimeDownload>();
	
	private String servletPath;
	
	protected OneTimeDownloadManager() {
		
	}
	
	/**
	 * Created lazily and stored in the session under this class's name, so every request of one
	 * session shares the same map.
	 */
	public static OneTimeDownloadManager getInstance() {
		final String sessionKey = OneTimeDownloadManager.class.getName();
		OneTimeDownloadManager oneShotMng = (OneTimeDownloadManager)RequestResponse.getSessionAttribute(sessionKey);
		if (oneShotMng == null) {
			oneShotMng = new OneTimeDownloadManager();
			oneShotMng.init(RequestResponse.getServletContext());
			RequestResponse.putSessionAttribute(sessionKey, oneShotMng);
		}
		return oneShotMng;
	}
	
	public void init(ServletContext context) {
		this.setServletPath("oneTimeDownload");
	}
	
	public OneTimeDownload get(String key) {
		return getObject(key);
	}
	
	public URI put(OneTimeDownload job) {
		if (job == null)
			throw new IllegalArgumentException("job must not be null");
		String key = putObject(job);
		return toURI(job, key);
	}

	static final String RECEIPT_PARAM_NAME = "receipt";
	
	static final String SERVLET_PATH = OneTimeDownloadManager.class.getName() + "_servletPath";
	
	protected URI toURI(OneTimeDownload job, String key) {
		final String contextPath = RequestResponse.getContextPath();
		// For example, context path "/app" and key k give "/app/oneTimeDownload?receipt=k".
		return URI.create(contextPath + "/" + servletPath + "?" + RECEIPT_PARAM_NAME + "=" + key);
	}
	
	protected OneTimeDownload getObject(String key) {
		// Removing rather than reading is what makes each receipt work only once.
		OneTimeDownload value = map.remove(key);
		if (value == null) 
			throw new NoSuchElementException("Entry not found for key " + key);
		return value;
	}
	
	protected String putObject(OneTimeDownload object) {
		String key = this.generateKey(object);
		// An existing entry under the same key would be replaced; the key would repeat only with
		// the same millisecond and the same four random bytes.
		map.put(key, object);
		return key;
	}
	
	private SecureRandom random = new SecureRandom();
	/**
	 * The key is the current time in yyyy-MM-dd_HHmmssSSS form, a dash, then the hex form of four
	 * bytes from SecureRandom.
	 */
	protected String generateKey(OneTimeDownload job) {
		Date now = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmmssSSS");
		byte[] fourBytes = new byte[4];
		random.nextBytes(fourBytes);

		StringBuilder key = new StringBuilder();
		key.append(df.format(now));
		key.append("-");
		for(byte b : fourBytes) {
			EscapeUtils.appendHexByte(key, b);
		}
		return key.toString();
	}

	void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}
}
