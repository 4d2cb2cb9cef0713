/*
 * Base for a change record between an old and a new model element, built on the element pair. A
 * missing old element marks a new element and a missing new element marks a deleted one. A rename
 * is judged by fully qualified name only when both elements exist, and subclasses dispatch to a
 * visitor through accept.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.ITransVisitor;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

public abstract class Transformation extends NamedElementPair {
    private MainProg mp;

    public Transformation(INamedElement oldcp, INamedElement newcp, PairedCollection pc) {
        super(oldcp, newcp, pc);
    }

    public Transformation(INamedElement oldcp, INamedElement newcp) {
        super(oldcp, newcp, null);
    }

    public abstract void accept(ITransVisitor v);

    public MainProg getMp() {
        return mp;
    }

    public boolean isNameChanged() {
        // ako je delet ili novi...
        if (isDeleted() || isNew()) {
            return false;
        }
        return !olde.getFQName().equals(newe.getFQName());
    }

    public boolean isDeleted() {
        if (newe == null) {
            return true;
        }
        return false;
    }

    public boolean isNew() {
        if (olde == null) {
            return true;
        }
        return false;
    }
}
