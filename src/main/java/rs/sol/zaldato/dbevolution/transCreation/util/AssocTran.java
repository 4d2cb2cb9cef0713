/*
 * Describes how one association changed between the old and new model, checking its ends against
 * the class pairs held by the owning collection's main program. areEndsSwapped decides whether old
 * end i corresponds to new end 1 - i, and isEndMoved and isEndRenamed use it to pick the new end
 * to compare. These end queries need a non-null owner and both old and new elements present.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.logging.Level;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.ITransVisitor;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocTran extends RelTran {
    /******************* GRADI TRANSFORMACIJU ***************************/
    public AssocTran(INamedElement oldcp, INamedElement newcp, PairedCollection pc) {
        super(oldcp, newcp, pc);
        // A wrong element kind is only logged with a stack trace and is not rejected; null on
        // either side is allowed and stands for a new or deleted association.
        if (oldcp != null && !(oldcp != null && oldcp.isKindOf(IAssociation.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
        if (newcp != null && !(newcp != null && newcp.isKindOf(IAssociation.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
    }

    public AssocTran(INamedElement oldcp, INamedElement newcp) {
        this(oldcp, newcp, null);
    }

    @Override
    public void accept(ITransVisitor v) {
        v.assocFunction(this);
    }

    /******************* PITAJ TRANSFORMACIJU ***************************/
    @Override
    public IAssociation olde() {
        return (IAssociation) olde;
    }

    @Override
    public IAssociation newe() {
        return (IAssociation) newe;
    }

    @Override
    public boolean isEndMoved(int oldEndNum) {
        // An index that is negative or outside either end list counts as not moved.
        if (oldEndNum >= olde().getRelatedElements().size() || oldEndNum >= newe().getRelatedElements().size() || oldEndNum < 0) {
            return false;
        }

        int newEndNum = oldEndNum;
        if (areEndsSwapped()) {
            // With swapped ends, old end 0 is compared with new end 1 and old end 1 with new end
            // 0.
            newEndNum = 1 - newEndNum;
        }

        // The end moved when its old class is not paired with the class at the corresponding new
        // end.
        return !owner.getMp().getCPairs().areMatched((IClass) olde().getRelatedElements().get(oldEndNum), (IClass) newe().getRelatedElements().get(newEndNum));
    }

    @Override
    public boolean areEndsSwapped() {
        // Only binary associations can have swapped ends; any other end count gives false.
        if (olde().getRelatedElements().size() != 2) {
            return false;
        }
        // For an association from a class to itself, the classes cannot tell the ends apart, so
        // this returns whether old end 0 has the name of new end 1.
        if (olde().getRelatedElements().get(0) == olde().getRelatedElements().get(1)) {
            return olde().getMemberEnds().get(0).getUQName().equals(newe().getMemberEnds().get(1).getUQName());
        }
        // dakle, vodi od razlicite klase ka razlicitoj
        if (!owner.getMp().getCPairs().areMatched((IClass) olde().getRelatedElements().get(0), (IClass) newe().getRelatedElements().get(1))) {
            if (!owner.getMp().getCPairs().areMatched((IClass) olde().getRelatedElements().get(1), (IClass) newe().getRelatedElements().get(0))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEndRenamed(int oldEndNum) {
        if (oldEndNum >= olde().getMemberEnds().size()) {
            return false;
        }

        int newEndNum = oldEndNum;
        if (areEndsSwapped()) {
            newEndNum = 1 - newEndNum;
        }

        // Renamed means the unqualified names of the corresponding old and new member ends differ.
        return !olde().getMemberEnds().get(oldEndNum).getUQName().equals(newe().getMemberEnds().get(newEndNum).getUQName());
    }
}
