/*
 * Widget contract whose content is set as a string of HTML.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface HTMLWidget extends Widget {

	void setHtmlCode(String html);
}
