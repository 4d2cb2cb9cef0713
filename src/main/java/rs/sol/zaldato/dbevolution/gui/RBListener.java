/*
 * Listens to a radio button on one side of a two-sided, one-based numbering between text fields.
 * When it fires, it clears every field in the other array whose text names this row (index + 1)
 * and reselects that row's radio button. If the source button is selected, it also clears this
 * row's own field, so the row stops linking to anything.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

    class RBListener implements ActionListener{
        int ind;
        JRadioButton source;
        JTextField corTF;
        JTextField[] otherTFs;
        JRadioButton[] otherRBs;
        public RBListener(int index, JRadioButton rb,JTextField tf, JTextField[] tfs, JRadioButton[] rbs) {
            // The index is stored one-based because the text fields show row numbers starting at
            // 1, and comparisons are done against that text.
            ind = index + 1;
            source = rb;
            corTF = tf;
            otherTFs = tfs;
            otherRBs = rbs;
        }
        public void actionPerformed(ActionEvent e) {
            for(int i = 0; i < otherTFs.length; i++){
                if(otherTFs[i].getText().equals(""+ind)){
                    otherTFs[i].setText("");
                    otherRBs[i].setSelected(true);
                }
            }
            // Checking isSelected covers the case where the action was fired by a deselection.
            if(source.isSelected()){
                corTF.setText("");
            }
        }    
    }
