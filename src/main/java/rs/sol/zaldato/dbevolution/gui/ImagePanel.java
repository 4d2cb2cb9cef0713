/*
 * Paints a background image at the top-left corner; the image is fetched once from GuiUtil when
 * the panel is created.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel{
	private Image img;
	{
		img=GuiUtil.instance().Background();
	}

	@Override
	public void paintComponent(Graphics g){
		g.drawImage(img,0,0,null);
	}

}
