package rs.sol.zaldato.client;

import com.google.gwt.http.client.URL;

/**
 * Helper utility that can generate URLs for the SOL OQL/SPARQL servlet proxy. 
 *
 */

public abstract class OQLServletURLs {
	
	/**
	 * Base servlet URL; the query string is appended to it without adding a separator.
	 */
	protected String serviceURL;
	/**
	 * Bit set built from the HIDE_* flags. For example, HIDE_BRANDING | HIDE_SQL = 2 + 8 = 10,
	 * which becomes "&hide=10".
	 */
	protected int hide;
	
	/**
	 * OQL/SPARQL query parameter name.
	 */
	public static final String COMMAND = "q";
	/**
	 * Specifies the format of the results.
	 */
	public static final String FORMAT = "f";
	
	/**
	 * Parameter name for the flags of hidden components.
	 */
	public static final String HIDE = "hide";
	
	/**
	 * A supported FORMAT parameter value.
	 */
	public static final String HTML = "html";
	
	/**
	 * A supported FORMAT parameter value.
	 */
	public static final String XLS = "xls";
	
	/**
	 * Hide OQL command form
	 */
	public static final int HIDE_COMMAND_FORM = 1;
	
	/**
	 * Hide project branding
	 */
	public static final int HIDE_BRANDING = 2;
	
	/**
	 * Hide success message
	 */
	public static final int HIDE_SUCCESS_MESSAGE = 4;
	
	/**
	 * Hide generated SQL
	 */
	public static final int HIDE_SQL = 8;
	
	/**
	 * Hide compilation and execution timings
	 */
	public static final int HIDE_TIMING = 16;
	
	/**
	 * Hide optional/suggested UI as much as possible
	 */
	public static final int HIDE_SUGGESTIONS = 32;
	
	/**
	 * Hide everything
	 */
	public static final int HIDE_ALL = 63;

	
	/**
	 * Show all component
	 */
	public static final int HIDE_NONE = 0;
	
	/**
	 * GWT-specific URL encoding.
	 *
	 */
	public static class GWT extends OQLServletURLs {
		
		public GWT(String servletURL) {
			super(servletURL);
		}
		
		public GWT(String serviceURL, int hide) {
			super(serviceURL, hide);
		}

		/**
		 * Uses GWT's query-string encoding, so the command text is safe to place after "q=".
		 */
		@Override
		protected String encode(String string) {
			return URL.encodeQueryString(string);
		}
	} 
	
	/**
	 * 
	 * @param serviceURL
	 * URL of the SOL OQL/SPARQL servlet proxy. 
	 * 
	 * Example:
	 * 
	 * http://localhost:8888/sol-dashboard/oql
	 * 
	 */
	public OQLServletURLs(String serviceURL) {
		this(serviceURL,HIDE_NONE);
	}
	
	public OQLServletURLs(String serviceURL, int hide) {
		this.serviceURL = serviceURL;
		this.hide = hide;
	}
	
	/**
	 * Applied to the command and format values only; serviceURL and the numeric hide value are not
	 * encoded.
	 */
	protected abstract String encode(String string);
	
	/**
	 * For example, with hide 0, url("SHOW CLASSES") gives serviceURL + "?q=" + the encoded
	 * command, and no hide parameter is added.
	 */
	public String url(String command) {
		String url =
			serviceURL + 
			"?" +
			COMMAND + "=" + encode(command);
		if(hide!=HIDE_NONE) {
			url += "&" + HIDE + "=" + hide;
		}
		return url;
	}
	
	/**
	 * The format parameter comes after any hide parameter. A null format leaves the f parameter
	 * out entirely.
	 */
	public String url(String command, String format) {
		if(format!=null)
			return url(command) + "&" +	FORMAT + "=" + encode(format);
		else 
			return url(command);
	}
	
	public String help() {
		return url("HELP");
	}

	public String show(long id) {
		return url("SHOW " + id);
	}

	public String showClasses() {
		return url("SHOW CLASSES");
	}

	public String desc(String name) {
		return url("DESC " + name);
	}
	
	public String query(String oql, String format) {
		return url(oql, format);
	}

	/**
	 * With no format given, results are requested as HTML.
	 */
	public String query(String oql) {
		return url(oql, HTML);
	}
	
}
