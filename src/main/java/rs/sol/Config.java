/*
 * Single shared instance supplying the fixed character encoding for written script files.
 */
package rs.sol;

public class Config {

	public static final Config INSTANCE = new Config();

	public String getEncoding() {
		return "UTF-8";
	}
	
}
