/*
 * Builds one page of a multi-page wizard in which the user matches each attribute of an old class
 * to an attribute of its new version, or marks it as deleted or added. The constructor reads the
 * stored answers for class index num from the AttributeTC and lays out old attributes on the left
 * and new ones on the right, each row with a number field and a radio button. A red, yellow or
 * green light shows how closely the two attribute lists match by position. Clicking a label on one
 * side and then one on the other pairs the two attributes by filling both fields. Back, Next and
 * Finish first copy every field into the answer lists through submitAnswers, then hand control to
 * the AttributeTC.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import rs.sol.zaldato.dbevolution.transCreation.AttributeTC;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AttrInterWindow extends MyJPanel {
	private IClass oldc, newc;
	/**
	 * Larger of the two attribute counts; both grid columns get this many rows so old and new rows
	 * line up.
	 */
	private int numToShow;
	private AttributeTC atc;
	private JButton nextButton = new JButton("Next");
	private JButton backButton = new JButton("Back");
	private JButton finishButton = new JButton("Finish");
	private JTextField oldtfs[], newtfs[];
	private JRadioButton oldrbs[], newrbs[];
	/**
	 * One answer per attribute, in attribute order, as written by submitAnswers: a positive value
	 * is the 1-based number of the paired attribute on the other side, -1 means deleted (old side)
	 * or added (new side), and 0 means unanswered.
	 */
	private ArrayList<Integer> olda, newa;
	/**
	 * Pairing state shared by MLOld and MLNew: whether a first label is waiting for its partner,
	 * which side it is on, and its index.
	 */
	private boolean isFirstClicked = false;
	private boolean isOldClicked;
	private int clickedIndex;
	private JLabel oldls[], newls[];
	/**
	 * number is the 0-based position of this class among counter classes, used by getTitle.
	 */
	private int number, counter;

	public AttrInterWindow(AttributeTC attributeTC, int num, int cnt) {
		number = num;
		counter = cnt;
		atc = attributeTC;
		oldc = (IClass) atc.getClassList().get(num).olde();
		newc = (IClass) atc.getClassList().get(num).newe();
		olda = attributeTC.getOIAnswers(num);
		newa = attributeTC.getNIAnswers(num);
		// Example: 3 old and 5 new answers give numToShow 5.
		numToShow = atc.getOIAnswers(num).size();
		if (atc.getNIAnswers(num).size() > numToShow)
			numToShow = atc.getNIAnswers(num).size();
		oldtfs = new JTextField[olda.size()];
		newtfs = new JTextField[newa.size()];
		oldrbs = new JRadioButton[olda.size()];
		newrbs = new JRadioButton[newa.size()];
		oldls = new JLabel[olda.size()];
		newls = new JLabel[newa.size()];
		setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) buttonPanel.getLayout()).setHgap(12);
		// Buttons follow the page position. With cnt 3, page 0 enables only Next, page 1 enables
		// Back and Next, and page 2 enables Back and Finish. With cnt 1, only Finish is enabled.
		nextButton.setEnabled(num != cnt - 1);
		backButton.setEnabled(num != 0);
		finishButton.setEnabled(num == cnt - 1);

		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());
		JLabel OKindicator = new JLabel();
		switch (atritubesMatch(oldc, newc)) {
		case 0:
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/red_light.png")));
			break;
		case 1:
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/yellow_light.png")));
			break;
		case 2:
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/green_light.png")));
			break;
		}
		buttonPanel.add(OKindicator);
		buttonPanel.add(backButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		JPanel toptPanel = new JPanel(new GridLayout(2, 1));
		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		JPanel class1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel class2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		topPanel.add(class1Panel);
		topPanel.add(class2Panel);
		JLabel oclassLabel = new JLabel(GuiUtil.FQNameTrim(oldc, false));
		oclassLabel.setFont(new Font("Serif", Font.ITALIC, 14));
		JLabel nclassLabel = new JLabel(GuiUtil.FQNameTrim(newc, false));
		nclassLabel.setFont(new Font("Serif", Font.ITALIC, 14));

		class1Panel.add(new JLabel("Old name: "));
		class2Panel.add(new JLabel("New name: "));
		class1Panel.add(oclassLabel);
		class2Panel.add(nclassLabel);

		toptPanel.add(buttonPanel);
		// Top area spans 90% of the screen width at a fixed 75 px height and holds the button row
		// above the row of class names.
		toptPanel.setPreferredSize(new Dimension((int) (0.9 * GuiUtil.screenWidth()), 75));
		toptPanel.add(topPanel);

		JPanel midMainPanel = new JPanel(new GridLayout(1, 2));
		JScrollPane pictureScrollPane = new JScrollPane(midMainPanel);
		pictureScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(pictureScrollPane, BorderLayout.CENTER);
		// Both columns use numToShow rows so that row i on the left sits beside row i on the
		// right.
		JPanel midLeftPanel = new JPanel(new GridLayout(numToShow, 1));
		JPanel midRightPanel = new JPanel(new GridLayout(numToShow, 1));
		midMainPanel.add(midLeftPanel);
		midMainPanel.add(midRightPanel);

		for (int i = 0; i < oldtfs.length; i++) {
			// The default guess pairs attributes by position: old row 3 proposes new attribute 3
			// when one exists and the row is not stored as deleted, otherwise the field starts
			// empty. A stored positive answer overrides the guess below.
			oldtfs[i] = new JTextField(i < newa.size() && olda.get(i) != -1 ? Integer.toString(i + 1) : "");
			oldtfs[i].setColumns(2);
			if (olda.get(i) > 0)
				oldtfs[i].setText(olda.get(i).toString());
			// The "deleted" button starts selected only when the stored answer is -1.
			oldrbs[i] = new JRadioButton("deleted          ", olda.get(i) == -1);
			JPanel lltmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel lrtmpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JPanel lsubPanel = new JPanel(new BorderLayout());
			lsubPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));
			// Relies on olda having one entry per owned attribute of oldc, in the same order.
			oldls[i] = new JLabel(oldc.getOwnedAttributes().get(i).getUQName());
			oldls[i].setFont(oldls[i].getFont().deriveFont(Font.BOLD));
			oldls[i].addMouseListener(new MLOld(i));
			lltmpPanel.add(new JLabel((i + 1) + ".  "));
			lltmpPanel.add(oldls[i]);
			lltmpPanel.add(new JLabel(" : " + oldc.getOwnedAttributes().get(i).getTypeUQName()));
			lrtmpPanel.add(new JLabel((i + 1) + " => "));
			lrtmpPanel.add(oldtfs[i]);
			// The Validator gets this row's index, radio button and field, then the new side's
			// arrays, then the old side's arrays.
			Validator nvalid = new Validator(i, oldrbs[i], oldtfs[i], newtfs, newrbs, oldtfs, oldrbs);
			// Registered as both action and focus listener, so it runs when Enter is pressed in
			// the field and when the field gains or loses focus.
			oldtfs[i].addActionListener(nvalid);
			oldtfs[i].addFocusListener(nvalid);
			lrtmpPanel.add(new JLabel("      "));
			lrtmpPanel.add(oldrbs[i]);
			oldrbs[i].addActionListener(new RBListener(i, oldrbs[i], oldtfs[i], newtfs, newrbs));
			// An old row with no new attribute at the same position is preselected as deleted.
			if (i >= newtfs.length)
				oldrbs[i].setSelected(true);
			lsubPanel.add(lltmpPanel, BorderLayout.BEFORE_LINE_BEGINS);
			lsubPanel.add(lrtmpPanel, BorderLayout.AFTER_LINE_ENDS);
			midLeftPanel.add(lsubPanel);
			lsubPanel.setBorder(new MatteBorder(2, 0, 0, 1, Color.lightGray));
		}
		// Empty filler rows pad the left column when the new class has more attributes. Example: 3
		// old and 5 new attributes add 2 fillers. They have no top border, so no separators appear
		// below the last real row.
		for (int i = oldtfs.length; i < newtfs.length; i++) {
			JPanel lsubPanel = new JPanel(new BorderLayout());
			midLeftPanel.add(lsubPanel);
			lsubPanel.setBorder(new MatteBorder(0, 0, 0, 1, Color.lightGray));
		}
		for (int i = 0; i < newtfs.length; i++) {
			// Same positional guess as the old side, mirrored: new row i proposes old attribute
			// i+1 when that exists and the row is not stored as added.
			newtfs[i] = new JTextField(i < olda.size() && newa.get(i) != -1 ? Integer.toString(i + 1) : "");
			newtfs[i].setColumns(2);
			if (newa.get(i) > 0)
				newtfs[i].setText(newa.get(i).toString());
			newrbs[i] = new JRadioButton("added          ", newa.get(i) == -1);
			JPanel rltmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel rrtmpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JPanel rsubPanel = new JPanel(new BorderLayout());
			rsubPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));
			newls[i] = new JLabel(newc.getOwnedAttributes().get(i).getUQName());
			newls[i].setFont(newls[i].getFont().deriveFont(Font.BOLD));
			newls[i].addMouseListener(new MLNew(i));
			rltmpPanel.add(new JLabel("  " + (i + 1) + ".  "));
			rltmpPanel.add(newls[i]);
			rltmpPanel.add(new JLabel(" : " + newc.getOwnedAttributes().get(i).getTypeUQName()));
			rrtmpPanel.add(newtfs[i]);
			// Argument order is swapped relative to the old side: the other-side arrays are the
			// old ones.
			Validator nvalid = new Validator(i, newrbs[i], newtfs[i], oldtfs, oldrbs, newtfs, newrbs);
			newtfs[i].addActionListener(nvalid);
			newtfs[i].addFocusListener(nvalid);
			rrtmpPanel.add(new JLabel(" => " + (i + 1) + "      "));
			rrtmpPanel.add(newrbs[i]);
			newrbs[i].addActionListener(new RBListener(i, newrbs[i], newtfs[i], oldtfs, oldrbs));
			// A new row with no old attribute at the same position is preselected as added.
			if (i >= oldtfs.length)
				newrbs[i].setSelected(true);
			rsubPanel.add(rltmpPanel, BorderLayout.BEFORE_LINE_BEGINS);
			rsubPanel.add(rrtmpPanel, BorderLayout.AFTER_LINE_ENDS);
			midRightPanel.add(rsubPanel);
			rsubPanel.setBorder(new MatteBorder(2, 1, 0, 0, Color.lightGray));
		}
		// Fillers for the right column when the old class has more attributes.
		for (int i = newtfs.length; i < oldtfs.length; i++) {
			JPanel rsubPanel = new JPanel(new BorderLayout());
			midRightPanel.add(rsubPanel);
			rsubPanel.setBorder(new MatteBorder(0, 1, 0, 0, Color.lightGray));
		}
		add(toptPanel, BorderLayout.NORTH);

		// Panel height is one row per shown attribute plus 82 px for the top area, capped at one
		// page. Example: row height 30 and 5 rows give 232.
		height = GuiUtil.rowHeight() * numToShow + 82;
		if (numToShow > GuiUtil.getItemsPerPage())
			height = GuiUtil.rowHeight() * GuiUtil.getItemsPerPage() + 82;

		setVisible(true);
	}

	/**
	 * Returns 0 when the attribute counts differ, 1 when the counts match but some position
	 * differs in name or type, and 2 when every position matches. Example: [id:int, name:String]
	 * against [id:int, title:String] gives 1. Two empty lists give 2.
	 */
	private int atritubesMatch(IClass oldClass, IClass newClass) {
		if (oldClass.getOwnedAttributes().size() != newClass.getOwnedAttributes().size())
			return 0;
		else
			for (int i = 0; i < oldClass.getOwnedAttributes().size(); i++) {
				IProperty oldp = oldClass.getOwnedAttributes().get(i);
				IProperty newp = newClass.getOwnedAttributes().get(i);
				if (!oldp.getUQName().equals(newp.getUQName()))
					return 1;
				if (!oldp.getTypeUQName().equals(newp.getTypeUQName()))
					return 1;
			}
		return 2;
	}

	class MLOld extends MouseAdapter {
		int ind;

		public MLOld(int index) {
			ind = index;
		}

		/**
		 * A first click highlights the label in red. A later click on a new-side label completes a
		 * pair, while a click on the old side either cancels or moves the highlight.
		 */
		public void mouseClicked(MouseEvent e) {
			if (!isFirstClicked) {
				((JLabel) e.getSource()).setForeground(Color.red);
				isOldClicked = true;
				isFirstClicked = true;
				clickedIndex = ind;
			} else if (!isOldClicked) {
				// First click was on new attribute clickedIndex, this click is on old attribute
				// ind. Any new row that already pointed at old ind+1 is cleared and marked added.
				isFirstClicked = false;
				for (int i = 0; i < newtfs.length; i++)
					if (newtfs[i].getText().equals(new StringBuilder().append(ind + 1).toString())) {
						newtfs[i].setText("");
						newrbs[i].setSelected(true);
					}
				// Links both sides: new row clickedIndex gets ind+1, and any old row that pointed
				// at clickedIndex+1 is cleared and marked deleted before old row ind gets
				// clickedIndex+1.
				newtfs[clickedIndex].setText(new StringBuilder().append(ind + 1).toString());
				newrbs[clickedIndex].setSelected(false);
				for (int i = 0; i < oldtfs.length; i++)
					if (oldtfs[i].getText().equals(new StringBuilder().append(clickedIndex + 1).toString())) {
						oldtfs[i].setText("");
						oldrbs[i].setSelected(true);
					}
				oldtfs[ind].setText(new StringBuilder().append(clickedIndex + 1).toString());
				oldrbs[ind].setSelected(false);
				// Only the first-clicked label was turned red, so it is the only one reset.
				newls[clickedIndex].setForeground(Color.black);
			} else {
				// Clicking the highlighted label again cancels the pairing, while clicking another
				// old label moves the highlight to it.
				if (clickedIndex == ind) {
					oldls[clickedIndex].setForeground(Color.black);
					isFirstClicked = false;
				} else {
					oldls[clickedIndex].setForeground(Color.black);
					oldls[ind].setForeground(Color.red);
					clickedIndex = ind;
				}
			}
		}
	}

	class MLNew extends MouseAdapter {
		int ind;

		public MLNew(int index) {
			ind = index;
		}

		/**
		 * Mirror of MLOld with the sides swapped. Example: old label 2 and then new label 4 set
		 * old field 2 to "4" and new field 4 to "2", after clearing any old field that held "4"
		 * and any new field that held "2".
		 */
		public void mouseClicked(MouseEvent e) {
			if (!isFirstClicked) {
				((JLabel) e.getSource()).setForeground(Color.red);
				isOldClicked = false;
				isFirstClicked = true;
				clickedIndex = ind;
			} else if (isOldClicked) {
				isFirstClicked = false;
				for (int i = 0; i < oldtfs.length; i++)
					if (oldtfs[i].getText().equals(new StringBuilder().append(ind + 1).toString())) {
						oldtfs[i].setText("");
						oldrbs[i].setSelected(true);
					}
				oldtfs[clickedIndex].setText(new StringBuilder().append(ind + 1).toString());
				oldrbs[clickedIndex].setSelected(false);
				for (int i = 0; i < newtfs.length; i++)
					if (newtfs[i].getText().equals(new StringBuilder().append(clickedIndex + 1).toString())) {
						newtfs[i].setText("");
						newrbs[i].setSelected(true);
					}
				newtfs[ind].setText(new StringBuilder().append(clickedIndex + 1).toString());
				newrbs[ind].setSelected(false);
				// Only the first-clicked old label was turned red, so it is the only one reset.
				oldls[clickedIndex].setForeground(Color.black);
			} else {
				// Same-side click: the same label cancels, and a different new label takes over
				// the highlight.
				if (clickedIndex == ind) {
					newls[clickedIndex].setForeground(Color.black);
					isFirstClicked = false;
				} else {
					newls[clickedIndex].setForeground(Color.black);
					newls[ind].setForeground(Color.red);
					clickedIndex = ind;
				}
			}
		}
	}

	/**
	 * Copies the fields into the answer lists: an empty field stores -1 if its radio button is
	 * selected and 0 otherwise, and a non-empty field stores its number.
	 */
	private void submitAnswers() {
		for (int i = 0; i < oldtfs.length; i++)
			if (oldtfs[i].getText().equals(""))// text field is empty
			{
				olda.set(i, 0);
				if (oldrbs[i].isSelected())
					olda.set(i, -1);
			} else {
				// The text must parse as an int; Integer.parseInt throws NumberFormatException on
				// anything else.
				int a = Integer.parseInt(oldtfs[i].getText());
				olda.set(i, a);
			}
		for (int i = 0; i < newtfs.length; i++)
			if (newtfs[i].getText().equals(""))// text field is empty
			{
				newa.set(i, 0);
				if (newrbs[i].isSelected())
					newa.set(i, -1);
			} else {
				int a = Integer.parseInt(newtfs[i].getText());
				newa.set(i, a);
			}
	}

	class NextListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Answers are saved before switching pages so they are restored when this class's page
			// is rebuilt.
			submitAnswers();
			atc.showNextInter();
		}
	}

	class BackListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submitAnswers();
			atc.showBackInter();
		}
	}

	class FinishListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submitAnswers();
			// Saves this last page, then asks the AttributeTC to process all collected answers.
			atc.submitIAnswers();
		}
	}

	/**
	 * Example: number 0 and counter 4 give "Attributes, 1 of 4 classes".
	 */
	public String getTitle() {
		return "Attributes, " + (number + 1) + " of " + counter + " classes";
	}
}
