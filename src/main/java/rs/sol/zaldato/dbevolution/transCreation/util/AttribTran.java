/*
 * Describes how one attribute changed, treating it as a two-ended relation in which end 0 is the
 * owning class and end 1 is the type. Its ends never swap, and only end 0 can be renamed, which
 * means the attribute's own unqualified name changed.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.logging.Level;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.ITransVisitor;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AttribTran extends RelTran {
    public AttribTran(INamedElement oldcp, INamedElement newcp, PairedCollection pc) {
        super(oldcp, newcp, pc);
        // A kind mismatch is logged with a stack trace, but the object is still built.
        if (oldcp != null && !(oldcp != null && oldcp.isKindOf(IProperty.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
        if (newcp != null && !(newcp != null && newcp.isKindOf(IProperty.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
    }

    public AttribTran(INamedElement oldcp, INamedElement newcp) {
        this(oldcp, newcp, null);
    }

    @Override
    public void accept(ITransVisitor v) {
        v.atributeFunction(this);
    }

    @Override
    public IProperty olde() {
        return (IProperty) olde;
    }

    @Override
    public IProperty newe() {
        return (IProperty) newe;
    }

    @Override
    public boolean isEndMoved(int endNum) {
        switch (endNum) {
            case 0:
                // The attribute moved to another class when its old and new owning classes are not
                // a matched pair.
                return !owner.getMp().getCPairs().areMatched(olde().getUMLClass(), newe().getUMLClass());
            case 1:
                // A type change is judged by fully qualified type name, so the same simple name in
                // another package still counts as moved.
                return !olde().getTypeFQName().equals(newe().getTypeFQName());
            default:
                System.err.println("ima samo dva kraja bre");
                return false;
        }
    }

    @Override
    public boolean areEndsSwapped() {
        return false;
    }

    @Override
    public boolean isEndRenamed(int endNum) {
        if (endNum == 0) {
            return isNameChanged();
        }
        return false;
    }

    @Override
    public boolean isNameChanged() {
        // ako je deleted ili novi tipa...
        if (isDeleted() || isNew()) {
            // Compares unqualified rather than fully qualified names, so a change only in the
            // qualifying part is not a rename.
            return false;
        }
        return !olde.getUQName().equals(newe.getUQName());
    }
}
