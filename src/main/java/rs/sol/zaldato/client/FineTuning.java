/*
 * Reads client tuning settings and user-facing messages from a JavaScript object named fineTuning
 * in the host page through GWT's Dictionary, with a built-in default for each value. Every getter
 * looks the dictionary up afresh and reads one key, and nothing is cached. A missing dictionary, a
 * missing key or, for integers, text that Integer.parseInt rejects all land in the catch block and
 * return the default, so these getters pass no exception to callers.
 */
package rs.sol.zaldato.client;

import com.google.gwt.i18n.client.Dictionary;

public class FineTuning {
	
	public static final String VAR = "fineTuning";
	
	/**
	 * Private constructor: the class offers only static getters.
	 */
	private FineTuning() {
		
	}
	
	/**
	 * Fragmented mode is assumed when the settings are absent, but once initMode is present any
	 * value other than fragmented, in any letter case, gives false.
	 */
	public static boolean isFragmentedInit() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return "fragmented".equalsIgnoreCase(d.get("initMode"));
		}
		catch(Exception eme) {
			return true;
		}
	}
	
	/**
	 * Example: chunkSize "25" gives 25, while "25 " makes parseInt throw and an absent key makes
	 * the lookup throw, both giving 40.
	 */
	public static int getChunkSize() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("chunkSize"));
		}
		catch(Exception eme) {
			return 40;
		}
	}
	
	/**
	 * Only the text true, ignoring case, enables the check; an absent key or any other text gives
	 * false.
	 */
	public static boolean getCheckPreconditions() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return "true".equalsIgnoreCase(d.get("checkPreconditions"));
		}
		catch(Exception eme) {
			return false;
		}		
	}
	
	public static boolean getLogMissingController() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return "true".equalsIgnoreCase(d.get("logMissingController"));
		}
		catch(Exception eme) {
			return false;
		}		
	}
	
	public static int getSpinningWaitTimeMilis() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("spinningWaitTimeMilis"));
		}
		catch(Exception eme) {
			return 30000;
		}		
	}
	
	public static int getDateLowerBound() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("dateLowerBound"));
		}
		catch(Exception eme) {
			return 1896;
		}				
	}
	
	public static int getDateUpperBound() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("dateUpperBound"));
		}
		catch(Exception eme) {
			return 2020;
		}		
	}
	
	/**
	 * The string getters return the configured text unchanged; the built-in message is used only
	 * when the dictionary or the key cannot be found.
	 */
	public static String getInternalServerErrorMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("internalServerErrorMessage");
		}
		catch(Exception eme) {
			return "Internal Server Error!";
		}				
	}

	public static String getApplicationNotInitializedMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("appNotInitializedMessage");
		}
		catch(Exception eme) {
			return "Application Not Initialized!";
		}				
	}

	
	public static String getAccessDeniedMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("accessDeniedMessage");
		}
		catch(Exception eme) {
			return "Access Denied!";
		}				
	}

	
	public static String getNetworkAvailabilityMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("networkAvailabilityMessage");
		}
		catch(Exception eme) {
			return "Network availability or some other kind of problem! Status code: zero!";
		}				
	}

	public static String getApplicationIncompatibilityMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("appIncompatibilityMessage");
		}
		catch(Exception eme) {
			return "Application version incompatibility detected. The browser will be refreshed.";
		}				
	}
	
	public static String getSeriousErrorMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("seriousErrorMessage");
		}
		catch(Exception eme) {
			return "Serious Error!";
		}				
	}

	public static String getLoadingApplicationMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("loadingApplicationMessage");
		}
		catch(Exception eme) {
			return "Loading Application. Please Wait...";
		}				
	}
	
	public static String getSpinningWaitMessage() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("spinningWaitMessage");
		}
		catch(Exception eme) {
			return "Loading..."; 
		}				
	}
	
	/**
	 * Width and height default independently, each to 500 when its own key is absent or not an
	 * integer.
	 */
	public static int getDebugWindowWidth() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("debugWindowWidth"));
		}
		catch(Exception eme) {
			return 500;
		}						
	}
	
	
	public static int getDebugWindowHeight() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return Integer.parseInt(d.get("debugWindowHeight"));
		}
		catch(Exception eme) {
			return 500;
		}						
	}

	public static String getNoImageURL() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("noImageURL");
		}
		catch(Exception eme) {
			return "images/noimage.png"; 
		}				
	}
	
	/**
	 * The default is a placeholder page name, returned when relativeDashboardURL is not
	 * configured.
	 */
	public static String getRelativeDashboardURL() {
		try {
			Dictionary d = Dictionary.getDictionary(VAR);
			return d.get("relativeDashboardURL");
		}
		catch(Exception eme) {
			return "pleaseSetDashboardURL.html"; 
		}						
	}
	
}
