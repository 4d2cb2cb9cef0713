package rs.sol.zaldato.client.guiruntime.view;

import rs.sol.zaldato.client.common.descr.SlotDescr;

public interface UploadWidget {
	/**
	 * Uploads the file chosen in this widget.
	 */
	void upload();

	/**
	 * Points the upload at the given servlet URL, for the given target slot.
	 */
	void setServletURL(String action, SlotDescr descr);
}
