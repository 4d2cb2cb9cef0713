/*
 * Asks the user what happened to one package taken from the front of the deleted-package list of
 * the given PackageTC. The choices are "deleted", "not listed", or "renamed into" one of the new
 * option packages, shown as radio buttons in a single ButtonGroup. Index 0 is deleted, index 1 is
 * not listed, and index i from 2 up maps to entry i - 2 of the option list. When Next is pressed,
 * NextListener writes the chosen answer back into the PackageTC and then calls showNext to move
 * on.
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

import rs.sol.zaldato.dbevolution.transCreation.PackageTC;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

public class PackageNewDelWindow extends MyJPanel {
	private PackageTC packageTC;
	private JButton nextButton = new JButton("Next");
	private JRadioButton[] confirmButton;
	private ButtonGroup bgroup;
	IPackage oldPackage;
	ArrayList<IPackage> options;
	private int numOfOptions;

	public PackageNewDelWindow(PackageTC ppTC) {
		packageTC = ppTC;
		// Two fixed buttons come before the rename candidates, so three new options give five
		// buttons in total.
		numOfOptions = packageTC.getNewOptions().size() + 2; // +2 for the "deleted" and "not listed" options
		confirmButton = new JRadioButton[numOfOptions];
        // The package in question is removed from the front of the deleted list here, so that list
        // must not be empty when this window is built.
        oldPackage = packageTC.getDeletedPackages().remove(0);
		setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 4));
		buttonPanel.add(nextButton);
		nextButton.addActionListener(new NextListener());
		JPanel topPanel = new JPanel(new BorderLayout());
		// Only the height of 40 matters here, because BorderLayout.NORTH stretches the top panel
		// to the full width.
		topPanel.setPreferredSize(new Dimension(1, 40));
		JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPanel.add(classPanel, BorderLayout.BEFORE_LINE_BEGINS);
		topPanel.add(buttonPanel, BorderLayout.AFTER_LINE_ENDS);
		add(topPanel, BorderLayout.NORTH);

		// The grid has one row per button, so the fixed choices and every "renamed into" row get
		// equal height.
		JPanel mainp = new JPanel(new GridLayout(numOfOptions, 1));
		JPanel usubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		JLabel oclassLabel = new JLabel(GuiUtil.FQNameTrim(oldPackage, true));
		GuiUtil.instance().addVisualTooltipPckg(oclassLabel, oldPackage);
		oclassLabel.setFont(oclassLabel.getFont().deriveFont(Font.ITALIC));
		usubPanel.add(new JLabel("Is package"));
		usubPanel.add(oclassLabel);
		classPanel.add(usubPanel);
		bgroup = new ButtonGroup();
		confirmButton[0] = new JRadioButton(" deleted", false);
		bgroup.add(confirmButton[0]);
		mainp.add(confirmButton[0]);
		confirmButton[1] = new JRadioButton(" not listed", false);
		bgroup.add(confirmButton[1]);
		mainp.add(confirmButton[1]);

		for (int i = 2; i < numOfOptions; i++) {
			JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JLabel nclassLabel;
			// Button i is paired with option i - 2, and the label shows that option's trimmed
			// qualified name in italics.
			nclassLabel = new JLabel(GuiUtil.FQNameTrim((INamedElement) packageTC.getNewOptions().get(i - 2), true));
			nclassLabel.setFont(nclassLabel.getFont().deriveFont(Font.ITALIC));
			GuiUtil.instance().addVisualTooltipPckg(nclassLabel, packageTC.getNewOptions().get(i - 2));
			confirmButton[i] = new JRadioButton(" renamed into ", false);
			subPanel.add(confirmButton[i]);
			subPanel.add(nclassLabel);
			bgroup.add(confirmButton[i]);
			mainp.add(subPanel);
		}

		JScrollPane pictureScrollPane = new JScrollPane(mainp);

		add(pictureScrollPane, BorderLayout.CENTER);
		// When at least one rename candidate exists, the first one is preselected; otherwise
		// "deleted" is preselected, so exactly one choice is always selected.
		if (confirmButton.length > 2) {
			confirmButton[2].setSelected(true);
		} else {
			confirmButton[0].setSelected(true);
		}
		// The inherited height is one row per option plus 40 for the top panel; five options with
		// row height r give 5r + 40.
		height = GuiUtil.rowHeight() * numOfOptions + 40 ;
	}

	@Override
	public String getTitle() {
		return "Package identification";
	}

	class NextListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if(confirmButton[0].isSelected()){
			}
			// "Not listed" appends the package back onto the end of the deleted list, behind any
			// packages still waiting.
			if(confirmButton[1].isSelected()){
				packageTC.getDeletedPackages().add(oldPackage);
			}
			// The ButtonGroup allows at most one selection, so at most one rename pair is recorded
			// per Next press.
			for(int i = 2; i < confirmButton.length; i++ ){
				//if renamed
				if(confirmButton[i].isSelected()){
					// The index i - 2 is applied to the added-package list, and the chosen package
					// is removed from it before being paired with the old one.
					IPackage chosenOne = packageTC.getAddedPackages().remove(i - 2);
					packageTC.addPackagePair(oldPackage, chosenOne);
				}
			}
			
			packageTC.showNext();
		}
	}
}
