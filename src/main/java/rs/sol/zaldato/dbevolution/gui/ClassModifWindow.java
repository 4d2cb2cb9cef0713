package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import rs.sol.zaldato.dbevolution.transCreation.ClassTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

/**
 * This {@link MyJPanel} displays one page of classes that have been
 * automatically matched and asks whether the match is correct or not.
 */
public class ClassModifWindow extends MyJPanel {

	/**
	 * Holds the checkboxes for every element.
	 */
	private JCheckBox[] confirmButton;

	/**
	 * This instance is used to allow this panel to communicate user choices
	 * back to the {@link ClassTC}.
	 */
	private ClassTC classr;

	private JButton nextButton = new JButton("Next");

	private JButton backButton = new JButton("Back");

	private JButton finishButton = new JButton("Finish");

	/**
	 * Start item (counting from 0) of the total modified classes list that will
	 * be displayed on this page.
	 */
	private int base;

	private TransCreator tc;

	/**
	 * Number of classes to be displayed on this page.
	 */
	private int numToShow;

	/**
	 * Number that identifies this page within all matched classes pages.
	 */
	private int number;

	/**
	 * Total number of pages of matched classes that contain automatically
	 * suggested matches.
	 */
	private int totalNum;

	/**
	 * num is the zero-based page index; this page shows items from num * itemsPerPage onward.
	 */
	public ClassModifWindow(ClassTC crg, int num, int itemsPerPage,
			int totalPages) {

		classr = crg;
		base = num * itemsPerPage;
		totalNum = totalPages;
		number = num;

		tc = classr.getTc();
		// The last page shows only the remainder; for example, with 23 classes and 10 per page,
		// page 2 starts at 20 and shows 3. This assumes itemsPerPage equals
		// GuiUtil.getItemsPerPage().
		numToShow = base + GuiUtil.getItemsPerPage() > tc
				.getModifiedClassList().size() ? tc.getModifiedClassList()
				.size()
				- base : GuiUtil.getItemsPerPage();

		confirmButton = new JCheckBox[numToShow];

		// Set up panel:
		setLayout(new BorderLayout());

		// Set up buttons:
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) (buttonPanel.getLayout())).setHgap(12);
		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());

		JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		topPanel.setPreferredSize(new Dimension(1, 40));
		classPanel
				.add(new JLabel(
						"Please confirm whether following classes have kept their indentity:"));
		add(topPanel, BorderLayout.NORTH);
		JPanel mainPanel = new JPanel(new GridLayout(numToShow, 1));
		add(mainPanel, BorderLayout.CENTER);

		buttonPanel.add(backButton);
		backButton.setEnabled(num != 0);

		// Next is off on the last page; Finish stays on for every page.
		nextButton.setEnabled(num + 1 != totalPages);
		buttonPanel.add(nextButton);

		buttonPanel.add(finishButton);

		for (int i = 0; i < numToShow; i++) {
			IClass oldclass = tc.getModifiedClassList().get(i + base);

			JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 4));
			subPanel.setBorder(new MatteBorder(2, 0, 0, 0, Color.lightGray));
			JLabel classLabel = new JLabel(GuiUtil.FQNameTrim(oldclass, true));
			classLabel.setFont(classLabel.getFont().deriveFont(Font.ITALIC));
			// Looks up the class with the same unqualified name in the new model package paired
			// with the old class's package, so the tooltip can show both versions side by side.
			GuiUtil.instance().addVisualTooltip2Cl(
					classLabel,
					oldclass,
					tc.getMp().getNewRep().findClassByName(
							tc.getMp().getPackagePairs()
									.getInNewModel(oldclass.getPackage())
									.getFQName()
									+ "::" + oldclass.getUQName()));
			// Each checkbox starts from the answer stored earlier, so moving back and forth keeps
			// earlier choices.
			confirmButton[i] = new JCheckBox("", classr.getAnswers(base + i));

			subPanel.add(confirmButton[i]);
			subPanel.add(classLabel);
			mainPanel.add(subPanel);
		}
		// One row per class plus 40 pixels for the top panel.
		height = GuiUtil.rowHeight() * numToShow + 40;
		setVisible(true);

	}

	@Override
	public int getHeight() {

		return height;
	}

	@Override
	public String getTitle() {

		return "Modified classes, " + (number + 1) + " of " + totalNum
				+ " pages";
	}

	/**
	 * Every navigation listener saves all checkbox states by absolute index before changing page,
	 * so answers survive paging.
	 */
	class NextListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i < numToShow; i++)
				classr.setAnswers(confirmButton[i].isSelected(), base + i);
			classr.showNextModif();
		}
	}

	class BackListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i < numToShow; i++)
				classr.setAnswers(confirmButton[i].isSelected(), base + i);
			classr.showBackModif();
		}
	}

	class FinishListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i < numToShow; i++)
				classr.setAnswers(confirmButton[i].isSelected(), base + i);
			classr.submitModAnswers();
		}
	}

}
