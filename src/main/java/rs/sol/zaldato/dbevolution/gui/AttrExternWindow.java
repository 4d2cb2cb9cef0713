/*
 * Builds one wizard page that asks what happened to an old attribute that no longer resolves: it
 * was deleted, or it was moved and renamed into another attribute. The constructor takes any
 * earlier pairing for the old attribute out of the AttributeTC's temporary extern pairs and builds
 * one radio button per option. It preselects the earlier choice, or "deleted" if there was none.
 * Next, Back and Finish each call submit, which writes the chosen option back into those pairs,
 * and then hand control to AttributeTC to show another page or finish.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.BorderLayout;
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

import rs.sol.zaldato.dbevolution.transCreation.AttributeTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AttrExternWindow extends MyJPanel{
	private AttributeTC attribr;
	private JButton nextButton = new JButton("Next");
	private JButton backButton = new JButton("Back");
	private JButton finishButton = new JButton("Finish");
	private JRadioButton[] confirmButton;
	private ButtonGroup bgroup;
	private TransCreator tc;
	IProperty oldas;
	ArrayList<IProperty> options;
	private int numOfOptions;
	IProperty newas;
	private int number,totalNum;

	public AttrExternWindow(AttributeTC assocTC, int num, int cntNewDel, IProperty iProperty,ArrayList<IProperty> tmplist) {
		number=num;
		totalNum=cntNewDel;
		attribr = assocTC;
		oldas=iProperty;
		options= tmplist;
		tc = attribr.getTc();
		// Taking the earlier pairing out lets submit add back exactly one choice, and its new
		// attribute, if any, becomes a separate option.
		NamedElementPair pair = attribr.getTempExternPairs().removeByOld(oldas);
		if (pair != null)
			newas = (IProperty) pair.newe();
		// Button slots are: 0 for deleted, 1 for the earlier pairing when present, then one per
		// candidate. For example, three candidates plus an earlier pairing give five buttons.
		numOfOptions=tmplist.size()+(newas==null?1:2);
		confirmButton = new JRadioButton[numOfOptions];
		setLayout(new BorderLayout());		
		JPanel topPanel = new JPanel(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);

		JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		
		JPanel mainp = new JPanel(new GridLayout(numOfOptions, 1));
		JPanel usubPanel;
		JLabel oassocLabel;

		oassocLabel = new JLabel(GuiUtil.FQNameTrim(iProperty,true));
	    oassocLabel.setFont(oassocLabel.getFont().deriveFont(Font.ITALIC));
		bgroup = new ButtonGroup();
		confirmButton[0] = new JRadioButton(" deleted",false);
		bgroup.add(confirmButton[0]);
		usubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		usubPanel.add(new JLabel("Is attribute "));
		usubPanel.add(oassocLabel);
		usubPanel.add(new JLabel(": "+iProperty.getType().getUQName()));
		
		classPanel.add(usubPanel);
		mainp.add(confirmButton[0]);
		JPanel subPanel;
		JLabel nassocLabel;
		if(newas!=null){
			subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			nassocLabel = new JLabel(GuiUtil.FQNameTrim(newas,true));
			nassocLabel.setFont(nassocLabel.getFont().deriveFont(Font.ITALIC));
		    confirmButton[1] = new JRadioButton(" moved (and renamed) into ",true);
			subPanel.add(confirmButton[1]);
			subPanel.add(nassocLabel);
			subPanel.add(new JLabel(": "+newas.getType().getUQName()));
			bgroup.add(confirmButton[1]);
			mainp.add(subPanel);
		}
		// The candidate offset is 1 or 2, depending on whether slot 1 holds the earlier pairing.
		// submit uses the same offset to map buttons back to entries of options.
		for(int i=(newas==null?1:2);i<numOfOptions;i++){
			subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		    nassocLabel = new JLabel(GuiUtil.FQNameTrim(tmplist.get(i-(newas==null?1:2)),true));
			nassocLabel.setFont(nassocLabel.getFont().deriveFont(Font.ITALIC));
		    confirmButton[i] = new JRadioButton(" moved (and renamed) into ",false);
			subPanel.add(confirmButton[i]);
			subPanel.add(nassocLabel);
			subPanel.add(new JLabel(": "+tmplist.get(i-(newas==null?1:2)).getType().getUQName()));
			bgroup.add(confirmButton[i]);
			mainp.add(subPanel);
		}
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		((FlowLayout) buttonPanel.getLayout()).setHgap(12);

		nextButton.addActionListener(new NextListener());
		finishButton.addActionListener(new FinishListener());
		backButton.addActionListener(new BackListener());

		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		buttonPanel.add(backButton);
		// Back is disabled on the first page (num 0) and Next on the last, where num+1 equals
		// cntNewDel.
		backButton.setEnabled(num!=0);
		nextButton.setEnabled(num+1!=cntNewDel);
		buttonPanel.add(nextButton);
		buttonPanel.add(finishButton);
		JScrollPane pictureScrollPane = new JScrollPane(mainp);
		pictureScrollPane.getVerticalScrollBar().setUnitIncrement(16);
		add(pictureScrollPane,BorderLayout.CENTER);
		// A second removeByOld, keyed by the attribute at position num in the old unresolved list,
		// so no stale pair for it remains until submit adds one.
		attribr.getTempExternPairs().removeByOld((INamedElement) attribr.getOldUnresolvedAttrs().get(num));
		// Selects the earlier pairing if one existed, otherwise deleted, whatever initial state
		// the buttons were created with.
		confirmButton[newas==null?0:1].setSelected(true);
		// One row per option plus one for the header line.
		height = GuiUtil.rowHeight() * (numOfOptions+1);
		setVisible(true);
	}

	/**
	 * The ButtonGroup allows at most one selected button, so this adds at most one pair for oldas.
	 * Deleted is recorded as a pair whose new element is null.
	 */
	void submit() {
		if (confirmButton[0].isSelected())
			attribr.getTempExternPairs().add(oldas, null);
		if( newas!=null)
			if(confirmButton[1].isSelected()){
				attribr.getTempExternPairs().add(oldas, newas);
			}
		for(int ind=0;ind<options.size();ind++){	
			if(confirmButton[ind+(newas==null?1:2)].isSelected()){
				attribr.getTempExternPairs().add(oldas, options.get(ind));
			}
		}
	}

	/**
	 * Each listener saves the current selection before navigating, so moving back and forth keeps
	 * the choices made on every page.
	 */
	class NextListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			attribr.showNextExtern();
		}
	}

	class BackListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			attribr.showBackExtern();
		}
	}
	
	class FinishListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			submit();
			attribr.finish();
		}
	}

	@Override
	public String getTitle() {
		// number is zero-based, so number 1 with totalNum 5 shows "2 of 5 pages".
		return "Moved attributes, "+(number+1)+" of "+totalNum+" pages";
	}
}
