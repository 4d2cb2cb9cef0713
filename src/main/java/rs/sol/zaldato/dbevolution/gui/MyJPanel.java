/*
 * Base for screens that report a set height and a title to MainWindow.
 */
package rs.sol.zaldato.dbevolution.gui;

import javax.swing.JPanel;

public abstract class MyJPanel extends JPanel {

	 protected int height;

	 @Override
	 public int getHeight() {
		 return height;
	 }

	 public abstract String getTitle();
}
