/*
 * Component description holding an image URL, from which the default ImageController is created.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ImageController;

public class ImageInfo extends ComponentInfo {

	private static final long serialVersionUID = 1330687826423119385L;
	
	public String url;
	
	@Override
	public Controller createDefaultController() {
		return new ImageController(this);
	}
}
