/*
 * Shows one queued pair of old and new packages side by side and lets the user say how their
 * nested packages correspond. The constructor takes the next pair from ptc's list and builds one
 * row per nested package, each with a number field naming the matching row on the other side and a
 * deleted or added button. Left-clicking a label on one side and then one on the other fills both
 * number fields, and the two click listeners share the selection fields. Next parses the fields
 * into the answer lists, records pairs, deletions and additions in ptc, then asks ptc to show the
 * next screen.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;

import rs.sol.zaldato.dbevolution.transCreation.PackageTC;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

public class PackageDiffWindow extends MyJPanel {

	private NamedElementPair ppair;
	private int numToShow;
	private PackageTC ptc;
	private JButton nextButton = new JButton("Next");
	private JTextField[] oldtfs;
	private JTextField[] newtfs;
	private JRadioButton[] oldrbs;
	private JRadioButton[] newrbs;

	/**
	 * Two-click pairing state shared by MLOld and MLNew: whether a first label is selected, which
	 * side it is on, and its row index.
	 */
	private boolean isFirstClicked = false;
	private boolean isOldClicked;
	private int clickedIndex;
	private JLabel[] oldls;
	private JLabel[] newls;
	private List<Integer> olda;
	private List<Integer> newa;

	IPackage oldp, newp;

	public PackageDiffWindow(PackageTC arg) {
		ptc = arg;
		// Removes the shown pair from the front of ptc's list, so each window uses up one entry.
		ppair = ptc.getBfl().getList().remove(0);
		oldp = (IPackage) ppair.olde();
		newp = (IPackage) ppair.newe();
		// parseAnswers writes these lists in place; each index also indexes the nested packages of
		// oldp or newp, so a list must not be longer than that package's nested list.
		olda = arg.getOldDiffAnswers();
		newa = arg.getNewDiffAnswers();

		// The grid gets as many rows as the longer side, e.g. 3 old and 5 new nested packages give
		// 5 rows.
		numToShow = olda.size();
		if (newa.size() > numToShow)
			numToShow = newa.size();
		oldtfs = new JTextField[olda.size()];
		newtfs = new JTextField[newa.size()];
		oldrbs = new JRadioButton[olda.size()];
		newrbs = new JRadioButton[newa.size()];

		oldls = new JLabel[olda.size()];
		newls = new JLabel[newa.size()];

		setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) buttonPanel.getLayout()).setHgap(12);
		nextButton.addActionListener(new NextListener());
		JLabel OKindicator = new JLabel();
		// Red when the two sides have different numbers of nested packages, yellow when the counts
		// agree but ptc does not report the pair as matched, green otherwise.
		if (oldp.getNestedPackages().size() != newp.getNestedPackages().size())
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/red_light.png")));
		else if (!ptc.arePackagesMatched(oldp, newp))
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/yellow_light.png")));
		else
			OKindicator.setIcon(new ImageIcon(getClass().getResource("/images/green_light.png")));

		buttonPanel.add(OKindicator);

		buttonPanel.add(nextButton);

		JPanel toptPanel = new JPanel(new GridLayout(2, 1));
		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		JPanel class1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel class2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		topPanel.add(class1Panel);
		topPanel.add(class2Panel);

		JLabel oclassLabel = new JLabel(GuiUtil.FQNameTrim(ppair.olde(),false));
		oclassLabel.setFont(new Font("Serif", Font.ITALIC, 14));

		JLabel nclassLabel = new JLabel(GuiUtil.FQNameTrim(ppair.newe(),false));
		nclassLabel.setFont(new Font("Serif", Font.ITALIC, 14));

		class1Panel.add(new JLabel("Old name: "));
		class2Panel.add(new JLabel("New name: "));
		class1Panel.add(oclassLabel);
		class2Panel.add(nclassLabel);

		toptPanel.add(buttonPanel);
		toptPanel.setPreferredSize(new Dimension((int) (GuiUtil.screenWidth() * .9), 70));
		toptPanel.add(topPanel);

		JPanel midMainPanel = new JPanel(new GridLayout(1, 2));

		JScrollPane pictureScrollPane = new JScrollPane(midMainPanel);

		add(pictureScrollPane, BorderLayout.CENTER);

		JPanel midLeftPanel = new JPanel(new GridLayout(numToShow, 1));
		JPanel midRightPanel = new JPanel(new GridLayout(numToShow, 1));
		midMainPanel.add(midLeftPanel);
		midMainPanel.add(midRightPanel);

		// Each old row defaults its field to its own position (row 2 maps to 2) when the new side
		// has that many rows, and a positive stored answer replaces the default; with 3 old and 2
		// new rows, row 3 starts empty and, by the check below, marked deleted.
		for (int i = 0; i < oldtfs.length; i++) {
			oldtfs[i] = new JTextField((i < newa.size()) ? Integer.toString(i + 1) : "");
			oldtfs[i].setColumns(2);
			if (olda.get(i) > 0)
				oldtfs[i].setText(olda.get(i).toString());
			// The button starts selected when the stored answer is -1.
			oldrbs[i] = new JRadioButton("deleted          ", olda.get(i) == -1);
			JPanel lltmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel lrtmpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			JPanel lsubPanel = new JPanel(new BorderLayout());
			lsubPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));

			oldls[i] = new JLabel(oldp.getNestedPackages().get(i).getUQName());
			oldls[i].setFont(oldls[i].getFont().deriveFont(Font.BOLD));
			oldls[i].addMouseListener(new MLOld(i));
			oldls[i].setToolTipText("Right click to view additional data");

			lltmpPanel.add(new JLabel((i + 1) + ".  "));
			lltmpPanel.add(oldls[i]);

			lrtmpPanel.add(new JLabel((i + 1) + " => "));
			lrtmpPanel.add(oldtfs[i]);

			// newtfs and newrbs still hold only nulls here; the references passed are the same
			// array objects the second loop fills.
			Validator nvalid = new Validator(i, oldrbs[i], oldtfs[i], newtfs, newrbs, oldtfs, oldrbs);

			oldtfs[i].addActionListener(nvalid);
			oldtfs[i].addFocusListener(nvalid);
			lrtmpPanel.add(new JLabel("      "));
			lrtmpPanel.add(oldrbs[i]);

			oldrbs[i].addActionListener(new RBListener(i, oldrbs[i], oldtfs[i], newtfs, newrbs));

			// Rows with no same-numbered new row are marked deleted by default.
			if (i >= newtfs.length)
				oldrbs[i].setSelected(true);

			lsubPanel.add(lltmpPanel, BorderLayout.LINE_START);
			lsubPanel.add(lrtmpPanel, BorderLayout.LINE_END);

			midLeftPanel.add(lsubPanel);
			lsubPanel.setBorder(new MatteBorder(2, 0, 0, 1, Color.lightGray));

		}

		// Empty filler cells keep the left column as tall as the right when the new side is
		// longer.
		for (int i = oldtfs.length; i < newtfs.length; i++) {
			JPanel lsubPanel = new JPanel(new BorderLayout());
			midLeftPanel.add(lsubPanel);
			lsubPanel.setBorder(new MatteBorder(0, 0, 0, 1, Color.lightGray));
		}

		for (int i = 0; i < newtfs.length; i++) {
			// Mirrors the old loop: the field defaults to its own position when an old row exists,
			// a positive answer overrides it, -1 selects added, and rows beyond the old count
			// start as added.
			newtfs[i] = new JTextField((i < olda.size()) ? Integer.toString(i + 1) : "");
			newtfs[i].setColumns(2);
			if (newa.get(i) > 0)
				newtfs[i].setText(newa.get(i).toString());
			newrbs[i] = new JRadioButton("added          ", newa.get(i) == -1);
			JPanel rltmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JPanel rrtmpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			JPanel rsubPanel = new JPanel(new BorderLayout());
			rsubPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));

			newls[i] = new JLabel(newp.getNestedPackages().get(i).getUQName());
			newls[i].setFont(newls[i].getFont().deriveFont(Font.BOLD));
			newls[i].addMouseListener(new MLNew(i));
			newls[i].setToolTipText("Right click to view additional data");

			rltmpPanel.add(new JLabel("  " + (i + 1) + ".  "));
			rltmpPanel.add(newls[i]);

			rrtmpPanel.add(newtfs[i]);

			Validator nvalid = new Validator(i, newrbs[i], newtfs[i], oldtfs, oldrbs, newtfs, newrbs);
			newtfs[i].addActionListener(nvalid);
			newtfs[i].addFocusListener(nvalid);

			rrtmpPanel.add(new JLabel(" => " + (i + 1) + "      "));
			rrtmpPanel.add(newrbs[i]);
			newrbs[i].addActionListener(new RBListener(i, newrbs[i], newtfs[i], oldtfs, oldrbs));

			if (i >= oldtfs.length)
				newrbs[i].setSelected(true);
			rsubPanel.add(rltmpPanel, BorderLayout.LINE_START);
			rsubPanel.add(rrtmpPanel, BorderLayout.LINE_END);
			midRightPanel.add(rsubPanel);
			rsubPanel.setBorder(new MatteBorder(2, 1, 0, 0, Color.lightGray));

		}

		// Filler cells keep the right column as tall as the left when the old side is longer.
		for (int i = newtfs.length; i < oldtfs.length; i++) {
			JPanel rsubPanel = new JPanel(new BorderLayout());
			midRightPanel.add(rsubPanel);
			rsubPanel.setBorder(new MatteBorder(0, 1, 0, 0, Color.lightGray));
		}

		add(toptPanel, BorderLayout.NORTH);

		// One row per item plus 78 for the header, capped at the page size; with 12 items and 10
		// per page, only 10 rows count. MainWindow reads this through getHeight.
		height = GuiUtil.rowHeight() * numToShow + 78;
		if (numToShow > GuiUtil.getItemsPerPage())
			height = GuiUtil.rowHeight() * GuiUtil.getItemsPerPage() + 78;

		setVisible(true);

	}

	/**
	 * Handles clicks on old-side labels; a right click shows details of that nested package at the
	 * pointer.
	 */
	class MLOld extends MouseAdapter {
		int ind;

		public MLOld(int i) {
			ind = i;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				// First click: highlight this label and remember it as the old-side selection.
				if (!isFirstClicked) {
					((JLabel) e.getSource()).setForeground(Color.red);
					isOldClicked = true;
					isFirstClicked = true;
					clickedIndex = ind;
					return;
				}
				// A first selection on the new side followed by this old label pairs them: new row
				// 2 then old row 3 puts 3 in new field 2 and 2 in old field 3, clearing other
				// fields that pointed at either row and unselecting both buttons.
				if (!isOldClicked) { // then 2
					isFirstClicked = false;
					// deselect old target and select new one
					for (JTextField tf : newtfs)
						if (tf.getText().equals(ind + 1 + ""))
							tf.setText("");
					newtfs[clickedIndex].setText(ind + 1 + "");
					newrbs[clickedIndex].setSelected(false);
					// uncheck text boxes
					for (JTextField tf : oldtfs)
						if (tf.getText().equals(clickedIndex + 1 + ""))
							tf.setText("");
					oldtfs[ind].setText(clickedIndex + 1 + "");
					oldrbs[ind].setSelected(false);
					newls[clickedIndex].setForeground(Color.black);
					return;
				}
				// Clicking the selected label again cancels the selection.
				if (clickedIndex == ind) {// then 3
					oldls[clickedIndex].setForeground(Color.black);
					isFirstClicked = false;
					return;
				}
				// default the action is 4
				oldls[clickedIndex].setForeground(Color.black);
				// Another old label moves the selection to itself.
				oldls[ind].setForeground(Color.red);
				clickedIndex = ind;
				return;
			}
			if (e.getButton() == MouseEvent.BUTTON3) {
				GuiUtil.instance().showPackageTooltip(oldp.getNestedPackages().get(ind),
						new Point(e.getXOnScreen(), e.getYOnScreen()));
			}
		}
	}

	/**
	 * Mirror of MLOld for new-side labels; the pairing branch runs when the first selection was on
	 * the old side.
	 */
	class MLNew extends MouseAdapter {
		int ind;

		public MLNew(int i) {
			ind = i;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (!isFirstClicked) {
					((JLabel) e.getSource()).setForeground(Color.red);
					isOldClicked = false;
					isFirstClicked = true;
					clickedIndex = ind;
					return;
				}
				if (isOldClicked) { // then 2
					isFirstClicked = false;
					// deselect old target and select new one
					for (JTextField tf : oldtfs)
						if (tf.getText().equals(ind + 1 + ""))
							tf.setText("");
					oldtfs[clickedIndex].setText(ind + 1 + "");
					oldrbs[clickedIndex].setSelected(false);
					// uncheck text boxes
					for (JTextField tf : newtfs)
						if (tf.getText().equals(clickedIndex + 1 + ""))
							tf.setText("");
					newtfs[ind].setText(clickedIndex + 1 + "");
					newrbs[ind].setSelected(false);
					oldls[clickedIndex].setForeground(Color.black);
					return;
				}
				if (clickedIndex == ind) {// then 3
					newls[clickedIndex].setForeground(Color.black);
					isFirstClicked = false;
					return;
				}
				// default the action is 4
				newls[clickedIndex].setForeground(Color.black);
				newls[ind].setForeground(Color.red);
				clickedIndex = ind;
				return;
			}
			if (e.getButton() == MouseEvent.BUTTON3) {
				GuiUtil.instance().showPackageTooltip(newp.getNestedPackages().get(ind),
						new Point(e.getXOnScreen(), e.getYOnScreen()));
			}
		}
	}

	// empty field: 0, or -1 when the deleted/added button is selected
	private void parseAnswers() {
		// A filled field wins over the button, since only an empty field can become -1; text that
		// is not an integer makes parseInt throw NumberFormatException, so Next stops before
		// submitting.
		for (int i = 0; i < oldtfs.length; i++) {
			if (oldtfs[i].getText().equals("")) {
				olda.set(i, 0);
				if (oldrbs[i].isSelected())
					olda.set(i, -1);
			} else {
				int answer = Integer.parseInt(oldtfs[i].getText());
				olda.set(i, answer);
			}
		}
		for (int i = 0; i < newtfs.length; i++) {
			if (newtfs[i].getText().equals("")) {
				newa.set(i, 0);
				if (newrbs[i].isSelected())
					newa.set(i, -1);
			} else {
				int answer = Integer.parseInt(newtfs[i].getText());
				newa.set(i, answer);
			}
		}
	}

	class NextListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// submitAnswers reads the answer lists that parseAnswers has just rewritten, and
			// showNext comes last so this pair is recorded before the screen moves on.
			parseAnswers();
			submitAnswers();
			ptc.showNext();

		}

		private void submitAnswers() {
			// The parent pair is recorded before its nested pairs.
			ptc.getPackagePairs().add(oldp, newp);
			for (int i = 0; i < ptc.getOldDiffAnswers().size(); i++) {
				IPackage opackage = oldp.getNestedPackages().get(i);
				IPackage npackage = null;
				// if not deleted
				if (ptc.getOldDiffAnswers().get(i) > 0) {
					// Answers are 1-based row numbers: an answer of 3 pairs with the new package
					// at index 2.
					npackage = newp.getNestedPackages().get(ptc.getOldDiffAnswers().get(i) - 1);

				}
				if (npackage != null)
					ptc.addPackagePair(opackage,npackage);
				// Only a stored -1 puts the old package in the deleted list.
				if (ptc.getOldDiffAnswers().get(i) == -1) {
					ptc.getDeletedPackages().add(opackage);
				}
			}

			// The new side only contributes additions; its positive answers are not used here,
			// since pairs come from the old side.
			for (int i = 0; i < ptc.getNewDiffAnswers().size(); i++) {
				IPackage npackage = newp.getNestedPackages().get(i);
				// add to new
				if (ptc.getNewDiffAnswers().get(i) == -1) {
					ptc.getAddedPackages().add(npackage);
				}
			}

		}
	}

	/**
	 * MainWindow uses this as the frame title.
	 */
	@Override
	public String getTitle() {
		return "Package identification";
	}
}
