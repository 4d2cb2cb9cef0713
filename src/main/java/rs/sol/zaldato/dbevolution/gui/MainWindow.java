/*
 * Holds the application frame, which shows one MyJPanel at a time in a card panel placed on the
 * background image panel.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MainWindow extends JFrame {

	ImagePanel masterPane = new ImagePanel();
	JPanel newContentPane = new JPanel();

	CardLayout mlayout = new CardLayout();

	/**
	 * Counts the panels shown so far and names each card, so the second panel is added as card
	 * "2".
	 */
	private int num = 0;

	public MainWindow(MyJPanel first) {
		setContentPane(masterPane);
		masterPane.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 25));
		GuiUtil.setMylayout(newContentPane, masterPane, first.getHeight() + 4);
		masterPane.add(newContentPane);
		newContentPane.setLayout(mlayout);
		setTitle(first.getTitle());
		newContentPane.add("1", first);
		num++;
		setSize(GuiUtil.screenWidth(), GuiUtil.screenHeight());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setResizable(false);
		setVisible(true);
	}

	public void addPanel(MyJPanel p) {
		setTitle(p.getTitle());
		num++;
		// Only the new panel stays in the card panel, and as the single card, next wraps around to
		// it.
		newContentPane.removeAll();
		newContentPane.add(Integer.toString(num), p);
		((CardLayout) newContentPane.getLayout()).next(newContentPane);
		GuiUtil.setMylayout(newContentPane, masterPane, p.getHeight() + 4);
	}

}
