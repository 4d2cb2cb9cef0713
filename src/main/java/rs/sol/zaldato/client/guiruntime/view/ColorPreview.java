/*
 * Single-method contract for showing a preview of a ClientColor.
 */
package rs.sol.zaldato.client.guiruntime.view;

import rs.sol.zaldato.client.common.datatypes.ClientColor;

public interface ColorPreview {
	public void previewColor(ClientColor clientColor);
}
