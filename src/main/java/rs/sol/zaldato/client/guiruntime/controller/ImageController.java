/*
 * Displays an image: the widget factory builds the widget from the info, and the widget is linked
 * back to this controller.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.common.info.ImageInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ImageController extends ComponentController {

	public ImageController(ImageInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeImageWidget(myInfo);
		representative.setController(this);
		return representative;
	}

}
