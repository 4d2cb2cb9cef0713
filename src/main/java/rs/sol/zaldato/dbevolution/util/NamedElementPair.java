/*
 * Holds an old-model element, its new-model counterpart and the collection that the pair belongs
 * to; a null side marks an element present in only one model.
 */
package rs.sol.zaldato.dbevolution.util;

import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

public class NamedElementPair {

    protected INamedElement olde;
    protected INamedElement newe;
    protected PairedCollection owner;

    public NamedElementPair(INamedElement oldp, INamedElement newp, PairedCollection pc) {
        olde = oldp;
        newe = newp;
        owner = pc;
    }

    public INamedElement olde() {
        return olde;
    }

    public INamedElement newe() {
        return newe;
    }

    /**
     * Package-private; PairedCollection.add(NamedElementPair) calls it so that a pair built
     * elsewhere points at the collection that holds it.
     */
    void setOwner(PairedCollection owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        // Prints as (old, new) using each element's own toString, and a null element appears as
        // null.
        return new StringBuilder("(").append(olde).append(", ").append(newe).append(")").toString();
    }
}
