/*
 * Shows a single wizard page about one old class with no identity in the new model, offering it as
 * deleted, renamed into a suggested new class, or renamed into one of the candidate classes. The
 * constructor takes any suggestion out of ClassTC's temporary pairs and builds a radio group, with
 * the deleted option at index 0. submit() writes the chosen answer back into those pairs. Every
 * Next, Back and Finish click calls submit() before asking ClassTC to move on. Pages are numbered
 * num of cntNewDel, and Finish is enabled only on the last page.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import rs.sol.zaldato.dbevolution.transCreation.ClassTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

/**
 * This {@link MyJPanel} implements functionality for displaying two
 * prominent elements, namely one {@link #oldcl old class} and one
 * {@link #newcl new class}. The old class, if obsolete in the new model,
 * allows the user to chose whether it has been indeed deleted from the new
 * model, renamed into one of the new classes or some other;
 */
public class ClassNewDelWindow extends MyJPanel {

	/**
	 * Holds the radio buttons. Just one radio button can be selected.
	 */
	private JRadioButton[] confirmButton;

	/**
	 * Radio button group.
	 */
	private ButtonGroup bgroup;

	/**
	 * Receives the user's answers and switches between pages.
	 */
	private ClassTC classr;

	private JButton nextButton = new JButton("Next");

	private JButton backButton = new JButton("Back");

	private JButton finishButton = new JButton("Finish");

	private TransCreator tc;

	/**
	 * The old class this page asks about.
	 */
	IClass oldcl;

	/**
	 * Candidate new classes offered after the suggested one.
	 */
	ArrayList<IClass> options;

	private int numOfOptions;

	/**
	 * The new class taken from an existing pair for oldcl; it is null when there is no pair or the
	 * pair records a deletion.
	 */
	IClass newcl;

	NamedElementPair pair;

	private int number;

	private int totalNum;

	public ClassNewDelWindow(ClassTC crg, int num, int cntNewDel,
			IClass oldc, ArrayList<IClass> tmplist) {

		classr = crg;
		oldcl = oldc;
		number = num;
		totalNum = cntNewDel;
		options = tmplist;
		tc = classr.getTc();
		// removeByOld returns the removed pair, or null when none exists. The pair stays removed
		// until submit adds an answer back.
		pair = classr.getTempPairs().removeByOld(oldcl);
		if (pair != null)
			newcl = (IClass) pair.newe();

		// Slot 0 is "deleted", slot 1 is the suggestion if one exists, and candidates follow. For
		// example, a suggestion plus 3 candidates gives 5 buttons, with the candidates in slots 2
		// to 4.
		numOfOptions = tmplist.size() + (newcl == null ? 1 : 2);

		confirmButton = new JRadioButton[numOfOptions];

		// Set up buttons:
		setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) (buttonPanel.getLayout())).setHgap(12);
		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setPreferredSize(new Dimension(1, 40));
		add(topPanel, BorderLayout.NORTH);
		buttonPanel.add(backButton);
		backButton.setEnabled(num != 0);
		// Only the last page enables Finish: with cntNewDel = 4, that is the page where num is 3.
		nextButton.setEnabled(num + 1 != cntNewDel);
		finishButton.setEnabled(num + 1 == cntNewDel);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);

		JPanel mainp = new JPanel(new GridLayout(numOfOptions, 1));
		JLabel oclassLabel = new JLabel(GuiUtil.FQNameTrim(oldc, true));
		GuiUtil.instance().addVisualTooltip1Cl(oclassLabel, oldc);
		oclassLabel.setFont(oclassLabel.getFont().deriveFont(Font.ITALIC));
		bgroup = new ButtonGroup();
		confirmButton[0] = new JRadioButton(" deleted", false);
		JPanel usubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		usubPanel.add(new JLabel("Is class"));
		usubPanel.add(oclassLabel);
		bgroup.add(confirmButton[0]);
		classPanel.add(usubPanel);
		mainp.add(confirmButton[0]);

		if (newcl != null) {
			JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel nclassLabel = new JLabel(newcl.getFQName());
			nclassLabel.setFont(nclassLabel.getFont().deriveFont(Font.ITALIC));
			confirmButton[1] = new JRadioButton(" renamed into ", true);
			subPanel.add(confirmButton[1]);
			subPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));
			subPanel.add(nclassLabel);
			bgroup.add(confirmButton[1]);
			mainp.add(subPanel);
		}
		// The loop starts after the fixed slots, and i minus that offset maps each slot back to
		// its index in tmplist.
		for (int i = (newcl == null ? 1 : 2); i < numOfOptions; i++) {
			JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel nclassLabel = new JLabel(GuiUtil.FQNameTrim(tmplist
					.get(i - (newcl == null ? 1 : 2)), true));
			nclassLabel.setFont(nclassLabel.getFont().deriveFont(Font.ITALIC));
			confirmButton[i] = new JRadioButton(" renamed into ", false);
			subPanel.add(confirmButton[i]);
			subPanel.setPreferredSize(new Dimension(1, GuiUtil.rowHeight()));
			subPanel.add(nclassLabel);
			bgroup.add(confirmButton[i]);
			mainp.add(subPanel);
			GuiUtil.instance().addVisualTooltip1Cl(nclassLabel, tmplist.get(i - (newcl == null ? 1 : 2)));
		}

		JScrollPane pictureScrollPane = new JScrollPane(mainp);
		pictureScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(pictureScrollPane, BorderLayout.CENTER);

		// Also drops any pair keyed by the num-th deleted class, so that entry has no answer until
		// submit records one.
		classr.getTempPairs().removeByOld(
				(INamedElement) tc.getDeletedClassList().get(num));
		confirmButton[newcl == null ? 0 : 1].setSelected(true);

		// One row per option plus one header row, capped at getItemsPerPage() + 1 rows; the scroll
		// pane shows any options beyond that.
		height = GuiUtil.rowHeight() * (numOfOptions + 1);
		if (numOfOptions > GuiUtil.getItemsPerPage())
			height = GuiUtil.rowHeight() * (GuiUtil.getItemsPerPage() + 1);

		// Overrides the choice made just above. An existing pair with no new class, or a page with
		// only the deleted option, selects deleted; otherwise slot 1 is selected. For example,
		// with no pair and 2 candidates there are 3 buttons, and the first candidate is
		// preselected.
		if (pair != null && newcl == null || confirmButton.length <= 1)
			confirmButton[0].setSelected(true);
		else
			confirmButton[1].setSelected(true);
		setVisible(true);

	}

	/**
	 * This method records the user selection (deleted, renamed into the
	 * suggested class or into one of the other options) in the
	 * {@link ClassTC#getTempPairs() pair bundle}.
	 */
	void submit() {
		// The constructor always selects a button and the group keeps only one selected, so
		// exactly one of these adds runs.
		if (confirmButton[0].isSelected())
			classr.getTempPairs().add(oldcl, null);
		if (newcl != null && confirmButton[1].isSelected())
			classr.getTempPairs().add(oldcl, newcl);
		for (int ind = 0; ind < options.size(); ind++) {
			if (confirmButton[ind + (newcl == null ? 1 : 2)].isSelected())
				classr.getTempPairs().add(oldcl,
						options.get(ind));
		}
	}

	/**
	 * submit runs before navigation, so the answer is already stored when the next page removes or
	 * reads pairs.
	 */
	class NextListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			classr.showNextNewDel();
		}
	}

	class BackListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			classr.showBackNewDel();
		}
	}

	class FinishListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			classr.finish();
		}
	}

	/**
	 * number is zero-based and is shown one-based here.
	 */
	public String getTitle() {
		return "New/deleted classes, " + (number + 1) + " of " + totalNum
				+ " classes";
	}

}
