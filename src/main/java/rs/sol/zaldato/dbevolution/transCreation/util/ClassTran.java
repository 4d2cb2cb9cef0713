/*
 * Describes how one class changed between the old and new model. It adds no queries beyond the
 * inherited checks for new, deleted and renamed elements, only typed access to both sides and
 * dispatch to the visitor's classFunction.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.logging.Level;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.ITransVisitor;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

public class ClassTran extends Transformation {
    /******************* GRADI TRANSFORMACIJU ***************************/
    public ClassTran(INamedElement oldcp, INamedElement newcp, PairedCollection pc) {
        super(oldcp, newcp, pc);
        // A non-class element is only logged at severe level with a stack trace, and construction
        // still completes.
        if (oldcp != null && !(oldcp != null && oldcp.isKindOf(IClass.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
        if (newcp != null && !(newcp != null && newcp.isKindOf(IClass.class.getCanonicalName()))) {
            MainProg.getLogger().log(Level.SEVERE, "wrong type: ", new Exception());
        }
    }

    public ClassTran(INamedElement oldcp, INamedElement newcp) {
        this(oldcp, newcp, null);
    }

    @Override
    public void accept(ITransVisitor v) {
        // Double dispatch: the visitor's class-specific handler receives this transformation.
        v.classFunction(this);
    }

    /******************* UPITI TRANSFORMACIJI ***************************/
    @Override
    public IClass olde() {
        return (IClass) olde;
    }

    @Override
    public IClass newe() {
        return (IClass) newe;
    }

}
