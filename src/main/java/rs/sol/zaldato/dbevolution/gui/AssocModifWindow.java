/*
 * Builds one page of a paged Swing form on which the user ticks, for each association in the
 * TransCreator's old-modified list, whether it kept its identity. Row i pairs the old association
 * at list position base+i with the new-modified list entry at the same position. Each row shows
 * the old name with a tooltip comparing both versions, an icon chosen from the navigability of the
 * two ends, and the two end labels, shown as "old / new" where they differ. Checkbox states start
 * from the answers AssocTC holds, and every button writes them back before AssocTC moves to
 * another page or submits.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import rs.sol.zaldato.dbevolution.transCreation.AssocTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocModifWindow extends MyJPanel {

	private AssocTC assocr;

	private JButton nextButton = new JButton("Next");
	private JButton backButton = new JButton("Back");
	private JButton finishButton = new JButton("Finish");

	/**
	 * One checkbox per shown row; checkbox i stands for the list position base+i, not for i.
	 */
	private JCheckBox[] confirmButton;

	/**
	 * Absolute list index of this page's first row, the page number times the page size; for
	 * example, page 2 with 10 per page gives 20.
	 */
	private int base;
	private TransCreator tc;
	private int numToShow;
	
	private int number;
	/**
	 * Page count, used to disable Next on the last page and to build the title.
	 */
	private int totalNum;
	public AssocModifWindow(AssocTC assocTC, final int num, int itemsPerPage, int j) {
		assocr = assocTC;
		base = num * itemsPerPage;
		tc = assocr.getTc();
		totalNum = j;
		number = num;

		// Rows on this page: the full page size, unless base plus a page passes the list end, in
		// which case only the remainder is shown. Example: with 10 per page, base 20 and 23 items,
		// 20 + 10 > 23 gives 3 rows.
		numToShow = (base + GuiUtil.getItemsPerPage() > tc.getOldModifiedAssocList().size() ? tc
				.getOldModifiedAssocList().size()
				- base
				: GuiUtil.getItemsPerPage());

		confirmButton = new JCheckBox[numToShow];

		setLayout(new BorderLayout());

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) buttonPanel.getLayout()).setHgap(12);

		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());

		final JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setPreferredSize(new Dimension(1, 40));

		final JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		classPanel
				.add(new JLabel(
						"Please confirm whether following associations have kept their indentities: "));
		add(topPanel, BorderLayout.NORTH);

		buttonPanel.add(backButton);
		// Pages are zero-based, so Back is off on page 0 and Next is off on the last page, where
		// num+1 equals the page count; Finish is left enabled on every page.
		backButton.setEnabled(num != 0);
		nextButton.setEnabled(num + 1 != j);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);

		final JPanel mainPanel = new JPanel(new GridLayout(numToShow, 1));

		add(mainPanel, BorderLayout.CENTER);

		for (int i = 0; i < numToShow; i++) {

			// The old and new lists are read at the same index, so they must run in parallel and
			// hold at least base+numToShow entries.
			final IAssociation otmpassoc = tc.getOldModifiedAssocList().get(i + base);
			IAssociation ntmpassoc = tc.getNewModifiedAssocList().get(i + base);

			final JPanel subPanel = new JPanel(
					new FlowLayout(FlowLayout.LEFT, 12, 2));
			subPanel.setPreferredSize(new Dimension(1,
					(int) (GuiUtil.rowHeight() * 1.2)));
			subPanel.setBorder(new MatteBorder(2, 0, 0, 0, Color.lightGray));

			final JLabel assocLabel = new JLabel("  "
					+ GuiUtil.FQNameTrim(otmpassoc, false));
			assocLabel.setFont(assocLabel.getFont().deriveFont(Font.ITALIC));

			GuiUtil.instance().addVisualTooltip2As(assocLabel, otmpassoc, ntmpassoc);

			// The initial tick comes from the answer stored for the absolute index, so a page
			// rebuilt after Back or Next shows the choices made earlier.
			confirmButton[i] = new JCheckBox("", assocr.getAnswers(base + i));

			subPanel.add(confirmButton[i]);

			final JPanel subsubPanel = new JPanel(new GridLayout(2, 1));

			final JPanel sublowerPanel = new JPanel(new FlowLayout(
					FlowLayout.LEFT, 6, 2));

			subPanel.add(subsubPanel);
			subsubPanel.add(assocLabel);
			subsubPanel.add(sublowerPanel);

			final JLabel arrowLabel = new JLabel();
			arrowLabel
					.setIcon(new ImageIcon(getClass().getResource("/images/bezs.png")));
			// The default icon stays unless the old and new versions agree on direction: only end
			// 0 navigable in both picks one icon, and only end 1 navigable in both picks the
			// other; any mismatch, or both ends alike, keeps the default.
			if (otmpassoc.getMemberEnds().get(0).isNavigable()
					&& !otmpassoc.getMemberEnds().get(1).isNavigable()
					&& ntmpassoc.getMemberEnds().get(0).isNavigable()
					&& !ntmpassoc.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource(
						"/images/desnas.png")));
			}
			if (!otmpassoc.getMemberEnds().get(0).isNavigable()
					&& otmpassoc.getMemberEnds().get(1).isNavigable()
					&& !ntmpassoc.getMemberEnds().get(0).isNavigable()
					&& ntmpassoc.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource(
						"/images/levas.png")));
			}

			final IProperty old0 = otmpassoc.getMemberEnds().get(0);
			final IProperty old1 = otmpassoc.getMemberEnds().get(1);
			final IProperty new0 = ntmpassoc.getMemberEnds().get(0);
			final IProperty new1 = ntmpassoc.getMemberEnds().get(1);

			// Each side label joins related element 0 with the name and multiplicity of member end
			// 1, and cl2 joins element 1 with end 0, so an end's name appears beside the class at
			// the opposite side.
			final String cl1o = ( (IClass) otmpassoc.getRelatedElements().get(0)).getUQName()
					+ "::"
					+ old1.getUQName()
					+ GuiUtil.endMultiplicityLabel(old1, "[]");
			final String cl1n = ( (IClass) ntmpassoc.getRelatedElements().get(0)).getUQName()
					+ "::"
					+ new1.getUQName()
					+ GuiUtil.endMultiplicityLabel(new1, "[]");
			final String cl2o = ( (IClass) otmpassoc.getRelatedElements().get(1)).getUQName()
					+ "::"
					+ old0.getUQName()
					+ GuiUtil.endMultiplicityLabel(old0, "[]");
			final String cl2n = ( (IClass) ntmpassoc.getRelatedElements().get(1)).getUQName()
					+ "::"
					+ new0.getUQName()
					+ GuiUtil.endMultiplicityLabel(new0, "[]");

			JLabel tmpLabel = new JLabel(cl1o);

			// Only a side whose text changed shows "old / new"; an unchanged side is shown once.
			if (!cl1o.equals(cl1n)) {
				tmpLabel.setText(cl1o + " / " + cl1n);
			}

			tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.ITALIC));

			sublowerPanel.add(tmpLabel);

			sublowerPanel.add(arrowLabel);

			tmpLabel = new JLabel(cl2o);

			if (!cl2o.equals(cl2n)) {
				tmpLabel.setText(cl2o + " / " + cl2n);
			}

			tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.ITALIC));

			sublowerPanel.add(tmpLabel);

			mainPanel.add(subPanel);
		}

		// The height matches the rows: each row is 1.2 row heights, plus 40 for the top bar; for
		// example, a row height of 20 and 3 rows give 112.
		height = (int) (GuiUtil.rowHeight()
				* numToShow * 1.2 + 40);

		setVisible(true);
	}

	class NextListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {

			// Answers are saved before showNextModif so the ticks survive the page change; Back
			// and Finish do the same write-back before their own call.
			for (int i = 0; i < numToShow; i++) {
				assocr.setAnswers(confirmButton[i].isSelected(), base + i);
			}
			assocr.showNextModif();
		}
	}

	class BackListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {

			for (int i = 0; i < numToShow; i++) {
				assocr.setAnswers(confirmButton[i].isSelected(), base + i);
			}
			assocr.showBackModif();
		}
	}

	class FinishListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {
			for (int i = 0; i < numToShow; i++) {
				assocr.setAnswers(confirmButton[i].isSelected(), base + i);
			}
			assocr.submitAnswers();
		}
	}
	
	/**
	 * Converts the zero-based page number for display; page 0 of 4 reads "1 of 4 pages".
	 */
	@Override
	public String getTitle() {
		return "Modified associations, " + (number + 1) + " of " + totalNum + " pages";
	}

}
