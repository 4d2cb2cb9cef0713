/*
 * Builds the page for one deleted association, where the user picks with a single radio group
 * whether it was deleted or renamed into one of the candidate associations. Option 0 is "deleted".
 * If AssocTC's temp pairs held a pair for this association with a new element, that element
 * becomes option 1, and the candidates from tmplist follow. The constructor takes the stored pair
 * out of the temp pairs and submit adds back a pair for the selected option, so the answer chosen
 * here replaces the earlier one. Next, Back and Finish all call submit before telling AssocTC to
 * move on or finish.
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import rs.sol.zaldato.dbevolution.transCreation.AssocTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocNewDelWindow extends MyJPanel {

	private AssocTC assocr;

	private JButton nextButton = new JButton("Next");
	private JButton backButton = new JButton("Back");
	private JButton finishButton = new JButton("Finish");

	private JRadioButton[] confirmButton;
	private ButtonGroup bgroup; 

	private TransCreator tc;
	/**
	 * The deleted association this page asks about; it is the old side of every pair submit adds.
	 */
	IAssociation oldas;
	/**
	 * Candidate targets, shown after option 0 and, if present, the stored rename target.
	 */
	ArrayList<IAssociation> options;
	/**
	 * One "deleted" option, plus one if a stored rename target exists, plus one per candidate; for
	 * example, 3 candidates and a stored target give 5.
	 */
	private int numOfOptions;
	NamedElementPair pair;
	
	private int number;
	private int totalNum;

	IAssociation newas = null;
	
	public AssocNewDelWindow(AssocTC assocTC,
			final int num, int cntNewDel, IAssociation iAssociation, ArrayList<IAssociation> tmplist) {

		assocr = assocTC;
		oldas = iAssociation;
		number = num;
		totalNum = cntNewDel;
		options = tmplist;
		
		tc = assocr.getTc();

		// removeByOld both fetches and drops the earlier answer; a returned pair whose new element
		// is null records an earlier "deleted" answer and leaves newas null.
		pair = assocr.getTempPairs().removeByOld(oldas);
		if (pair != null)
			newas = (IAssociation) pair.newe();
		
		numOfOptions = tmplist.size() + (newas == null ? 1 : 2);
		
		confirmButton = new JRadioButton[numOfOptions];
		
		final ImagePanel masterPane = new ImagePanel();
		masterPane.setLayout(new FlowLayout(FlowLayout.CENTER, 25, 25));

		setLayout(new BorderLayout());

		final JPanel topPanel = new JPanel(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		topPanel.setPreferredSize(new Dimension(1, 40));

		final JPanel classPanel = new JPanel(new GridLayout(2,1));
		final JPanel classtopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		final JPanel classbottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
		classPanel.add(classtopPanel);
		classPanel.add(classbottomPanel);
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		((FlowLayout) buttonPanel.getLayout()).setHgap(12);

		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());

		buttonPanel.add(backButton);
		backButton.setEnabled(num != 0);
		nextButton.setEnabled(num + 1 != cntNewDel);
		// Finish is enabled only on the last association, and Next everywhere else.
		finishButton.setEnabled(num + 1 == cntNewDel);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		
		final JPanel mainp = new JPanel(new GridLayout( numOfOptions, 1));
		final JLabel oassocLabel = new JLabel(GuiUtil.FQNameTrim( iAssociation, false));
		oassocLabel.setFont(oassocLabel.getFont()
				.deriveFont(Font.ITALIC));

		bgroup = new ButtonGroup();
		// The "deleted" option always sits at index 0, and the option offsets below depend on
		// this.
		confirmButton[0] = new JRadioButton(" deleted", false );
		bgroup.add(confirmButton[0]);

		classPanel.setPreferredSize(new Dimension( (int) (GuiUtil.screenWidth() * 0.9 - 220), 40 ));
		classtopPanel.add(new JLabel(" Is association "));
		classtopPanel.add(oassocLabel);
		GuiUtil.instance().addVisualTooltip1As(oassocLabel, oldas);
		JLabel arrowLabel = new JLabel();
		arrowLabel
				.setIcon(new ImageIcon(getClass().getResource("/images/bezs.png")));
		// Only end 0 navigable picks one icon and only end 1 navigable picks the other; both or
		// neither keep the default.
		if (oldas.getMemberEnds().get(0).isNavigable()
				&& !oldas.getMemberEnds().get(1).isNavigable()) {
			arrowLabel.setIcon(new ImageIcon(getClass().getResource(
					"/images/levas.png")));
		}
		if (!oldas.getMemberEnds().get(0).isNavigable()
				&& oldas.getMemberEnds().get(1).isNavigable()) {
			arrowLabel.setIcon(new ImageIcon(getClass().getResource(
					"/images/desnas.png")));
		}

		// Like the rows below, each label joins related element 0 with member end 1 and element 1
		// with end 0.
		String cl1 = ( (IClass) oldas.getRelatedElements().get(0)).getUQName()
				+ ":"
				+ oldas.getMemberEnds().get(1).getUQName()
				+ GuiUtil.endMultiplicityLabel(oldas.getMemberEnds().get(1), "[]");
		String cl2 = ( (IClass) oldas.getRelatedElements().get(1)).getUQName()
				+ ":"
				+ oldas.getMemberEnds().get(0).getUQName()
				+ GuiUtil.endMultiplicityLabel(oldas.getMemberEnds().get(0), "[]");

		JLabel tmpLabel = new JLabel(cl1);

		tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.ITALIC));

		// A label of spaces used as a spacer, so the end labels sit indented under the association
		// name.
		classbottomPanel.add(new JLabel("                           "));
		classbottomPanel.add(tmpLabel);
		classbottomPanel.add(arrowLabel);

		tmpLabel = new JLabel(cl2);

		classbottomPanel.add(tmpLabel);
		
		mainp.add(confirmButton[0]);

		JPanel subsubPanel = new JPanel(new GridLayout(2, 1));
		JPanel sublowerPanel = new JPanel(new FlowLayout( 
				FlowLayout.LEFT, 6, 1));

		if(newas != null) {
			final JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			final JLabel nassocLabel = new JLabel("  " + GuiUtil.FQNameTrim(newas, true));
			GuiUtil.instance().addVisualTooltip1As(nassocLabel, newas);

			nassocLabel.setFont(nassocLabel.getFont().deriveFont(Font.ITALIC));
			// The stored rename target starts selected; the selection is settled again after all
			// options are built.
			confirmButton[1] = new JRadioButton(" renamed into ", true );
			subPanel.add(confirmButton[1]);
			subPanel.setPreferredSize(new Dimension(1,GuiUtil.rowHeight()));
			subsubPanel.add(nassocLabel);
			subPanel.add(subsubPanel);
			subsubPanel.add(sublowerPanel);
			arrowLabel = new JLabel();
			arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/bezs.png")));
			if (newas.getMemberEnds().get(0).isNavigable() && !newas.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/levas.png")));
			}
			if (!newas.getMemberEnds().get(0).isNavigable() && newas.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/desnas.png")));
			}

			cl1 = ( (IClass) newas.getRelatedElements().get(0)).getUQName()
			+ "::"
			+ newas.getMemberEnds().get(1).getUQName()
			+ GuiUtil.endMultiplicityLabel(newas.getMemberEnds().get(1), "[]");
			cl2 = ( (IClass) newas.getRelatedElements().get(1)).getUQName()
			+ "::"
			+ newas.getMemberEnds().get(0).getUQName()
			+ GuiUtil.endMultiplicityLabel(newas.getMemberEnds().get(0), "[]");

			tmpLabel = new JLabel(cl1);

			tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.ITALIC));

			sublowerPanel.add(tmpLabel);

			sublowerPanel.add(arrowLabel);

			tmpLabel = new JLabel(cl2);

			sublowerPanel.add(tmpLabel);

			bgroup.add( confirmButton[1] );
			
			mainp.add(subPanel);
		}

		// Loop index i is the radio index, and the candidate index is i minus the offset 1 or 2;
		// with a stored target, i = 2 maps to tmplist entry 0.
		for (int i = newas == null ? 1 : 2; i < numOfOptions; i++) {

			final IAssociation tmpassoc = tmplist.get(i - ( newas == null ? 1 : 2 ));

			final JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			final JLabel nassocLabel = new JLabel("  " + GuiUtil.FQNameTrim( tmpassoc, true ) );
			GuiUtil.instance().addVisualTooltip1As(nassocLabel, tmpassoc);
			
			nassocLabel.setFont(nassocLabel.getFont().deriveFont(Font.ITALIC));
			confirmButton[i] = new JRadioButton(" renamed into ", false );
			subPanel.add(confirmButton[i]);
			subPanel.setPreferredSize(new Dimension(1,(int) (GuiUtil.rowHeight() * 1.2)));
			// Fresh panels for each row, because the panels made before the stored-target block
			// belong to that row.
			subsubPanel = new JPanel(new GridLayout(2, 1));
			sublowerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 1));
			subsubPanel.add(nassocLabel);
			subPanel.add(subsubPanel);
			subsubPanel.add(sublowerPanel);
			
			// A candidate with an empty name gets the label " now " in place of " renamed into ".
			if(tmpassoc.getUQName().length() == 0) confirmButton[i].setText(" now ");

			arrowLabel = new JLabel();
			arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/bezs.png")));
			if (tmpassoc.getMemberEnds().get(0).isNavigable() && !tmpassoc.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/levas.png")));
			}
			if (!tmpassoc.getMemberEnds().get(0).isNavigable() && tmpassoc.getMemberEnds().get(1).isNavigable()) {
				arrowLabel.setIcon(new ImageIcon(getClass().getResource("/images/desnas.png")));
			}

			cl1 = ( (IClass) tmpassoc.getRelatedElements().get(0)).getUQName()
			+ "::"
			+ tmpassoc.getMemberEnds().get(1).getUQName()
			+ GuiUtil.endMultiplicityLabel(tmpassoc.getMemberEnds().get(1), "[]");
			cl2 = ( (IClass) tmpassoc.getRelatedElements().get(1)).getUQName()
			+ "::"
			+ tmpassoc.getMemberEnds().get(0).getUQName()
			+ GuiUtil.endMultiplicityLabel(tmpassoc.getMemberEnds().get(0), "[]");

			tmpLabel = new JLabel(cl1);

			tmpLabel.setFont(tmpLabel.getFont().deriveFont(Font.ITALIC));

			sublowerPanel.add(tmpLabel);

			sublowerPanel.add(arrowLabel);

			tmpLabel = new JLabel(cl2);

			sublowerPanel.add(tmpLabel);

			bgroup.add( confirmButton[i] );
			
			mainp.add(subPanel);
		}
		
		final JScrollPane pictureScrollPane = new JScrollPane(mainp);
		pictureScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(pictureScrollPane, BorderLayout.CENTER);

		// Also removes any temp pair keyed by the deleted-list entry at position num.
		assocr.getTempPairs().removeByOld(tc.getDeletedAssocList().get(num));
		
		// && binds tighter than ||, so "deleted" is preselected when the earlier answer was
		// "deleted" or when no other option exists; otherwise index 1 is chosen, which is the
		// stored target or the first candidate. For example, with no stored pair and 2 candidates,
		// the first candidate is selected.
		if(pair != null && newas == null || confirmButton.length <= 1) confirmButton[0].setSelected( true );
		else confirmButton[1].setSelected( true );
		
		// One row height per option plus 40 for the top bar, capped at one page of rows, with the
		// scroll pane showing the rest; for example, row height 20, 15 options and 10 per page
		// give 340, capped to 240.
		height = GuiUtil.rowHeight() * numOfOptions + 40;
		if ( numOfOptions > GuiUtil.getItemsPerPage() ) 
			height = GuiUtil.rowHeight() * GuiUtil.getItemsPerPage() + 40; 

		setVisible(true);
	}
	
	/**
	 * Maps the selected radio index back to a pair: index 0 becomes (oldas, null), index 1 with a
	 * stored target becomes (oldas, newas), and any other index becomes (oldas, the candidate at
	 * that index minus the offset). The ButtonGroup allows at most one selection, so at most one
	 * pair is added per call.
	 */
	void submit() {

		if(confirmButton[0].isSelected()) assocr.getTempPairs().add(oldas, null);
		
		int ind;
		if(newas != null && confirmButton[1].isSelected()) assocr.getTempPairs().add(oldas, newas);
		
		for(ind = 0; ind < options.size(); ind++) {
			if(confirmButton[ind + (newas == null ? 1 : 2)].isSelected()) assocr.getTempPairs().add(oldas, options.get(ind));
		}
	}
	
	class NextListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {
			
			// The choice is stored before AssocTC builds the next page, which removes and reads
			// pairs in its own constructor.
			submit();
			
			assocr.showNextNewDel();
		}
	}

	class BackListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {
			
			submit();

			assocr.showBackNewDel();
		}
	}

	class FinishListener implements ActionListener {

		public void actionPerformed(final ActionEvent e) {
			
			submit();
			
			assocr.finish();
		}
	}

	
	@Override
	public String getTitle() {
		// Each page covers one association, so totalNum counts associations; the number is
		// converted from zero-based, and page 0 of 7 reads "1 of 7".
		return "New and deleted associations, " + (number + 1) + " of " + totalNum + " associations";
	}

}
