/*
 * Keeps an ordered list of old-to-new element pairs and answers lookups by identity, scanning the
 * list each time. areMatched accepts a pair in either order, while the getIn methods return the
 * other side of the first matching pair, or null. Removal works by pair or by the old or new
 * element.
 */
package rs.sol.zaldato.dbevolution.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

/**
 * Table structure. For each concept pair field stores the related elements (classes, associations,
 * etc).
 */
public class PairedCollection implements Iterable<NamedElementPair> {

    /**
     * Duplicates are not rejected, so lookups see the earliest matching pair first.
     */
    private List<NamedElementPair> pairedElements = new ArrayList<NamedElementPair>();
    private MainProg mp;

    public PairedCollection(MainProg main) {
        mp = main;
    }

    public boolean areMatched(INamedElement oldcp, INamedElement newcp) {
        for (NamedElementPair cp : pairedElements) {
            // Both orientations are checked, so with pair (A, B) stored, areMatched(B, A) is also
            // true.
            if ((cp.olde() == oldcp && cp.newe() == newcp) || (cp.olde() == newcp && cp.newe() == oldcp)) {
                return true;
            }
        }
        return false;
    }

    public INamedElement getInNewModel(INamedElement oldcp) {
        for (NamedElementPair cp : pairedElements) {
            // Passing null matches the first pair whose old side is null and returns its new
            // element.
            if (cp.olde() == oldcp) {
                return cp.newe();
            }
        }
        return null;
    }

    public INamedElement getInOldModel(INamedElement newcp) {
        for (NamedElementPair cp : pairedElements) {
            if (cp.newe() == newcp) {
                return cp.olde();
            }
        }
        return null;
    }

    public void add(INamedElement oldcp, INamedElement newcp) {
        pairedElements.add(new NamedElementPair(oldcp, newcp, this));
    }

    public void add(NamedElementPair t) {
        t.setOwner(this);
        pairedElements.add(t);
    }

    public void remove(NamedElementPair toBeRemoved) {
        // Removes the first pair equal to the argument; NamedElementPair does not override equals,
        // so this compares by identity.
        pairedElements.remove(toBeRemoved);
    }

    /**
     * Pronalazi i uklanja par sa datim elementom
     *
     * @param oldEl - stari element u paru kog se valja osloboditi
     *
     * @return zarobljen par
     */
    public NamedElementPair removeByOld(INamedElement oldEl) {
        NamedElementPair tmpp = null;
        for (NamedElementPair p : pairedElements) {
            // Only the first matching pair is removed, and the loop breaks at once so iteration
            // does not continue over the changed list.
            if (p.olde == oldEl) {
                pairedElements.remove(p);
                tmpp = p;
                break;
            }
        }
        return tmpp;
    }

    /**
     * Pronalazi i uklanja par sa datim elementom
     *
     * @return zarobljen par
     */
    public NamedElementPair removeByNew(INamedElement newEl) {
        // Follows the same first-match-and-break rule as removeByOld, keyed on the new side, and
        // returns null if nothing matches.
        NamedElementPair tmpp = null;
        for (NamedElementPair p : pairedElements) {
            if (p.newe == newEl) {
                pairedElements.remove(p);
                tmpp = p;
                break;
            }
        }
        return tmpp;
    }

    /****************************************************************************************
     * GETTERS AND SETTERS ---------------------------------------------------------------------
     *****************************************************************************************/
    public MainProg getMp() {
        return mp;
    }

    public List<NamedElementPair> getList() {
        // Returns the live backing list, so changes made through it affect every lookup.
        return pairedElements;
    }

    @Override
    public Iterator<NamedElementPair> iterator() {
        return pairedElements.iterator();
    }

    @Override
    public String toString() {
        return pairedElements.toString();
    }
}
