package rs.sol.zaldato.client;

/**
 * Holds the minimum severities for client and server logging, shared through a single lazily
 * created instance.
 */
public class Configuration {
	
	
	/**
	 * Minimal severity that is logged on the client.
	 */
	public Severity minSeverityForClient = Severity.WARNING;
	/**
	 * Minimal severity that is logged on the server.
	 */
	public Severity minSeverityForServer = Severity.WARNING;
	
	
	private static Configuration instance;
	
	/**
	 * Provides lazy solution for unique instance of Configuration.
	 *  
	 * @return
	 * 			Unique instance of configuration class.
	 */
	public static Configuration Instance() {
		if(instance == null) {
			instance = new Configuration();
		}
		return instance;
	}
	
	
	private Configuration() {
		
	}
	
	/**
	 * Relies on Severity's natural ordering. A severity ordered at or above the client minimum is
	 * logged; with the default WARNING, anything ordered below WARNING is dropped.
	 */
	public boolean toLogOnClient(Severity s){
		if(s.compareTo(minSeverityForClient) >= 0)
			return true;
		return false;
	}
	
	/**
	 * Same rule as toLogOnClient, but compared against the server minimum.
	 */
	public boolean toLogOnServer(Severity s){
		if(s.compareTo(minSeverityForServer) >= 0)
			return true;
		return false;
	}

}
