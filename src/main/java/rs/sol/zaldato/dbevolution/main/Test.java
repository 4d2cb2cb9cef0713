/*
 * Small frame that tries out CardLayout page switching inside an ImagePanel. The first card holds
 * a Next button. Each Next press builds a new card named "2" holding the shared Back button, adds
 * a BackListener to it, and flips forward. Back flips to the previous card.
 */
package rs.sol.zaldato.dbevolution.main;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import rs.sol.zaldato.dbevolution.gui.GuiUtil;
import rs.sol.zaldato.dbevolution.gui.ImagePanel;

public class Test extends JFrame {

    private JButton nextButton = new JButton("next");

    private JButton backButton = new JButton("back");
    ImagePanel masterPane = new ImagePanel();
    JPanel newContentPane = new JPanel();
    JPanel sample1 = new JPanel(new GridLayout(1, 1));
    JPanel sample2;

    public Test() {

        sample1.add(nextButton);
        setContentPane(masterPane);
        nextButton.addActionListener(new NextListener());

        GuiUtil.setMylayout(newContentPane, masterPane, 320);
        masterPane.add(newContentPane);
        // CardLayout is set after setMylayout, so the cards added below use it.
        newContentPane.setLayout(new CardLayout());
        newContentPane.add("1", sample1);
        setVisible(true);
    }

    public static void main(String[] args) {
        GuiUtil.instance().init();
        new Test();
    }

    class NextListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            sample2 = new JPanel(new GridLayout(1, 1));
            sample2.add(backButton);
            // The same backButton object is reused, so each Next press attaches one more
            // BackListener to it.
            backButton.addActionListener(new BackListener());
            newContentPane.add("2", sample2);
            CardLayout cl = (CardLayout) (newContentPane.getLayout());
            // next shows the component after the current one, which is the card just added.
            cl.next(newContentPane);
        }
    }

    class BackListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            CardLayout cl = (CardLayout) (newContentPane.getLayout());
            cl.previous(newContentPane);
        }
    }
}
