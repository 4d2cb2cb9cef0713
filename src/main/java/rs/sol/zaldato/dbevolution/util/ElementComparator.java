package rs.sol.zaldato.dbevolution.util;

import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.BooleanHolder;

import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Process-wide singleton; instance() returns null until init has run.
 */
public class ElementComparator {

    private static ElementComparator instance;
    private MainProg mp;

    public static ElementComparator instance() {
        return instance;
    }

    public static void init(MainProg mp) {
        // Later calls to init are ignored and keep the first MainProg.
        if (instance != null) {
            return;
        }
        instance = new ElementComparator();
        instance.mp = mp;
    }

    /**
     * Kod poredjenja klasa bitna je numeracija atributa
     */
    public boolean areClassesSame(IClass a, IClass b) {

        // Two classes with no attributes count as equal, even if their association ends differ.
        if (a.getOwnedAttributes().size() + b.getOwnedAttributes().size() == 0) {
            return true;
        }
        // krajeve i atribute mora imati jednak broj
        if (a.getOwnedAssociationEnds().size() != b.getOwnedAssociationEnds().size()) {
            return false;
        }
        if (a.getOwnedAttributes().size() != b.getOwnedAttributes().size()) {
            return false;
        }
        // prvo krajeve poredjam
        for (int i = 0; i < a.getOwnedAssociationEnds().size(); i++) {
            IProperty aend = a.getOwnedAssociationEnds().get(i);
            IProperty bend = b.getOwnedAssociationEnds().get(i);

            if (!aend.getUQName().equals(bend.getUQName())) {
                return false;
            }
            if (aend.getUpperBound() != (bend.getUpperBound())) {
                return false;
            }
            if (aend.getLowerBound() != (bend.getLowerBound())) {
                return false;
            }
        }
        // onda atribute
        for (int i = 0; i < a.getOwnedAttributes().size(); i++) {
            IProperty aend = a.getOwnedAttributes().get(i);
            IProperty bend = b.getOwnedAttributes().get(i);

            // Attribute types are compared by unqualified name only.
            if (!aend.getType().getUQName().equals(bend.getType().getUQName())) {
                return false;
            }
            if (!aend.getUQName().equals(bend.getUQName())) {
                return false;
            }
            if (aend.getUpperBound() != (bend.getUpperBound())) {
                return false;
            }
            if (aend.getLowerBound() != (bend.getLowerBound())) {
                return false;
            }

        }
        return true;
    }

    /**
     * Nalazi sve asocijacije koje sa istom biH zavrsetkom povezuju istu klasu.
     * Vraca: ****
     * 1) listu asocijacija 
     * 2) listu koja sadrzi null
     * 
     *
     * @param a - element
     * @param isOldAssoc - da li traze asoc. u novom modelu koji vezuju elemente a
     *
     * @return lista svih slicnih, ili lista koja sadrzi null
     */
    public List<IAssociation> matchAssoc(IAssociation a, boolean isOldAssoc) {

        // PROVJERITI AKO IMA DVA VEZIVANJA ZA ISTU KLASU
        // VRATITI SVE ASOC. KOJE SE POKLAPAJU U UsE SLOJEVIMA

        List<IAssociation> tmp = new LinkedList<IAssociation>();
        List<IMElement> aRelElList = a.getRelatedElements();
        PairedCollection cpairs = mp.getCPairs();

        IClass otherEnd;
        if (isOldAssoc) {
            // Maps end 0 into the other model; with no pair, the result is a one-element list
            // holding null, never an empty list.
            otherEnd = (IClass) cpairs.getInNewModel((IClass) aRelElList.get(0));
        } else {
            otherEnd = (IClass) cpairs.getInOldModel((IClass) aRelElList.get(0));
        }

        if (otherEnd == null) {
            tmp.add(null);
            return tmp;
        }

        // ovdje skupljam sve druge krajeve ASOC koje se javljaju uz ISPRAVNUIME 
        List<IAssociation> alist = new LinkedList<IAssociation>();
        // Collects associations with the same unqualified name that are attached to the mapped end
        // class; contains() prevents duplicates.
        for (IProperty p : otherEnd.getOwnedAssociationEnds()) {
            IAssociation tmpa = p.getAssociation();
            if (a.getUQName().equals(tmpa.getUQName())) {
                if (!alist.contains(tmpa)) {
                    alist.add(tmpa);
                }
            }
        }

        if (isOldAssoc) {
            otherEnd = (IClass) cpairs.getInNewModel((IClass) aRelElList.get(1));
        } else {
            otherEnd = (IClass) cpairs.getInOldModel((IClass) aRelElList.get(1));
        }
        if (otherEnd == null) {
            tmp.add(null);
            return tmp;
        }

        // Trazim upaire ka drugom kraju 
        for (IProperty p : otherEnd.getOwnedAssociationEnds()) {
            IAssociation tmpa = p.getAssociation();
            if (a.getUQName().equals(tmpa.getUQName())) {
                if (!alist.contains(tmpa)) {
                    alist.add(tmpa);
                }
            }
        }
        // prodjem kroz sve asoc. koje se unutranjim imenima krajeva
        // poklapaju sa asoc. u oldmodelu
        // i obrnuto
        for (IAssociation ttmpa : alist) {
            // gledam da su poklopljeni krajevi svaki ponosob
            if (cpairs.areMatched((IClass) aRelElList.get(0), (IClass) ttmpa.getRelatedElements().get(0)) && cpairs.areMatched((IClass) aRelElList.get(1), (IClass) ttmpa.getRelatedElements().get(1))) {
                tmp.add(ttmpa);
                continue;
            }
            if (cpairs.areMatched((IClass) aRelElList.get(0), (IClass) ttmpa.getRelatedElements().get(1)) && cpairs.areMatched((IClass) aRelElList.get(1), (IClass) ttmpa.getRelatedElements().get(0))) {
                tmp.add(ttmpa);
                continue;
            }
        }
        // Callers test get(0) == null, so an empty result is always replaced with [null].
        if (tmp.size() == 0) {
            tmp.add(null);
        }
        return tmp;

    }

    /**
     * Returns the first candidate whose end names line up, setting areCompletelySame when package
     * and multiplicities match too. Otherwise returns the single candidate only if matching in
     * reverse also gives exactly one.
     */
    public IAssociation isUnambiguouslyMatched(IAssociation a, boolean isInOldModel, BooleanHolder areCompletelySame) {
        List<IProperty> aMemEnds = a.getMemberEnds();
        List<IAssociation> l1 = new LinkedList<IAssociation>();

        // skupljam asoc. u novom/starom koje ispravno ZAVRSAVAJU na ispravnim klasama
        l1 = matchAssoc(a, isInOldModel);
        // Check the null marker that matchAssoc puts at index 0, not isEmpty().
        if (l1.get(0) == null) {
            areCompletelySame.value = false;
            return null;
        }
        for (IAssociation tmpa : l1) {

            List<IProperty> tmpaMemEnds = tmpa.getMemberEnds();
            if (aMemEnds.size() != tmpaMemEnds.size()) {
                continue;
            }
            // da li je paket isti
            areCompletelySame.value = mp.getPackagePairs().areMatched(a.getPackage(), tmpa.getPackage());

            // da li svi krajevi zadovoljavaju uslove
            boolean innerOK = true;
            IClass tmpacl1 = (IClass) tmpa.getRelatedElements().get(1);
            // True when both ends of a map to the candidate's end-1 class, for example a reflexive
            // association where end positions cannot show orientation.
            boolean isBothEndsSameClass = (aMemEnds.size() == 2 && mp.getCPairs().areMatched((IClass) a.getRelatedElements().get(0), tmpacl1) && mp.getCPairs().areMatched((IClass) a.getRelatedElements().get(1), tmpacl1));

            for (int index = 0; index < aMemEnds.size(); index++) {

                // ovaj indexOld is index za (sto) za 2 asoc.
                int indexNew = index;
                // For distinct classes, if old end 0 maps to the candidate's end 1, the
                // candidate's ends are read crossed.
                if (!isBothEndsSameClass && (aMemEnds.size() == 2 && mp.getCPairs().areMatched((IClass) a.getRelatedElements().get(0), tmpacl1))) {
                    indexNew = 1 - indexNew;
                }

                if (!aMemEnds.get(index).getUQName().equals(tmpaMemEnds.get(indexNew).getUQName())) {
                    innerOK = false;
                    areCompletelySame.value = false;
                    break;
                }
                int alow = aMemEnds.get(index).getLowerBound();
                int aupper = aMemEnds.get(index).getUpperBound();
                int tmpaupper = tmpaMemEnds.get(indexNew).getUpperBound();
                int tmpalow = tmpaMemEnds.get(indexNew).getLowerBound();

                /* ******** posebno provjeravam OGRANICENJA ************** */
                if (!isBothEndsSameClass) {
                    if (!(alow == tmpalow && aupper == tmpaupper)) {
                        areCompletelySame.value = false;
                    }
                } else {
                    // For a self-association, multiplicities are compared straight or crossed
                    // depending on whether end 0's names agree.
                    if (aMemEnds.get(0).getUQName().equals(tmpaMemEnds.get(0).getUQName())) {
                        if (!(alow == tmpalow && aupper == tmpaupper)) {
                            areCompletelySame.value = false;
                        }
                    } else {
                        if (alow != tmpaMemEnds.get(1 - indexNew).getLowerBound() || aupper != tmpaMemEnds.get(1 - indexNew).getUpperBound()) {
                            areCompletelySame.value = false;
                        }
                    }
                }
            }

            if (innerOK) {
                return tmpa;
            }
        }
        // No candidate lined up by end names, so the result is never completely the same.
        areCompletelySame.value = false;
        // Several candidates with none matching by name is ambiguous.
        if (l1.size() > 1) {
            return null;
        }
        // l1 ima jedan el. ODNOSNO ISTA JE NE ZNACI DA JE null
        // DAKLE VRACA SE ISTO AKO 
        List<IAssociation> l2 = matchAssoc(l1.get(0), !isInOldModel);
        if (l2.size() == 1 && l2.get(0) != null) {
            return l1.get(0);
        }
        return null;
    }
}
