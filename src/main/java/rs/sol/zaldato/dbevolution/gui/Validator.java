/*
 * Keeps a one-to-one link between this row's text field and one row of the other side, acting when
 * focus is lost or Enter is pressed. The field must hold a one-based row number from 1 to the
 * length of the other side. Any other row already holding that number is cleared, and any
 * other-side field pointing back at this row is cleared too. The link is then written both ways.
 */
package rs.sol.zaldato.dbevolution.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

    class Validator implements FocusListener, ActionListener{
        int ind;
        JTextField source;
        JRadioButton corRB;
        JTextField[] otherTFs;
        JRadioButton[] otherRBs;
        JRadioButton[] RBs;
        JTextField[] TFs;
        public Validator(int index, JRadioButton corRadio, JTextField tf, JTextField[] tfs, JRadioButton[] rbs, JTextField[] ownTFs, JRadioButton[] ownRBs) {
            ind = index + 1;
            source = tf;
            corRB = corRadio;
            otherTFs = tfs;
            otherRBs = rbs;
            TFs = ownTFs;
            RBs = ownRBs;
        }

        public void focusGained(FocusEvent event) {
        }

        public void focusLost(FocusEvent e) {
            Validate();
        }

        public void actionPerformed(ActionEvent e) {
            Validate();
        }
        private void Validate(){
            int num;
            try{
            // Non-numeric or empty text makes parseInt throw, and the field is simply cleared.
            num = Integer.parseInt(source.getText()); 
            }catch(Exception ex){
                source.setText("");
                return;
            }
            // Numbers outside 1 to otherTFs.length are rejected the same way, which keeps the num
            // - 1 index below in bounds.
            if(num > otherTFs.length || num < 1){
                source.setText("");
                return;
            }
            // Another row on this side that already claims num loses it and falls back to its
            // radio button, so a target row is claimed at most once.
            for(int i = 0; i < TFs.length; i++){
                if(TFs[i].getText().equals(""+num)){
                    TFs[i].setText("");
                    RBs[i].setSelected(true);
                }
            }
            for(int i = 0; i < otherTFs.length; i++){
                if(otherTFs[i].getText().equals(""+ind)){
                    otherTFs[i].setText("");
                    otherRBs[i].setSelected(true);
                }
            }
            // For a row with index 1 (ind 2) that enters "3", otherTFs[2] becomes "2" and
            // otherRBs[2] and this row's radio are deselected.
            otherTFs[num-1].setText(""+ind);
            otherRBs[num-1].setSelected(false);
            corRB.setSelected(false);
            source.setText(""+num);
        }
    }
