/*
 * Widget contract with a single setter for its label text.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface LabelWidget extends Widget {
	void setLabel(String label);
}
