package rs.sol.zaldato.server.server;

/**
 * Supplies a description of the current user. ZaldatoServiceServlet.init installs
 * remoteUser@remoteAddr if none is set.
 */
public interface UserProvider {

	/**
	 * @return details of the current user
	 */
	public String getUserDetails();
	
}
