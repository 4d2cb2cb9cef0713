/*
 * Container contract adding a settable caption text to a dialog.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface DialogWidget extends ContainerWidget {

	public void setCaptionText(String captionText);
}
