package rs.sol.zaldato.client.guiruntime.view;

public interface UploadWidget {
	/**
	 * Uploads the file chosen in this widget.
	 */
	void upload();
}
