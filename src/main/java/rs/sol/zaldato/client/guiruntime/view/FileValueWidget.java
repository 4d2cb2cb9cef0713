/*
 * Single-method contract that points a file value display at a URL.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface FileValueWidget {
	void setURL(String url);
}
