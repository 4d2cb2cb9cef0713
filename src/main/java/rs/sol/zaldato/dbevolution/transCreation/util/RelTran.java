package rs.sol.zaldato.dbevolution.transCreation.util;

import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

/**
 * Base for transformations whose elements have two or more numbered ends.
 */
public abstract class RelTran extends Transformation {
    protected RelTran(INamedElement oldcp, INamedElement newcp, PairedCollection pc) {
        super(oldcp, newcp, pc);
    }

    /**
     * Da li se parametrizovani kraj pomerio (parametar je ONAJ KRAJ STAROG ELEMENTA)
     *
     * @param oldEndNum - broj kraja, 0 za jedan s leve...
     *
     * @return da li se kraj sa datim brojem promenio
     */
    public abstract boolean isEndMoved(int oldEndNum);

    /**
     * Da li su krajevi promenili zamenu mesta
     *
     * @return da li su krajevi zamenili mesta
     */
    protected abstract boolean areEndsSwapped();

    /**
     * Da li je promenjeno ime kraja sa datim brojem u starom elementu
     *
     * @param oldEndNum - broj kraja, 0 za jedan s leve...
     *
     * @return da li se ime promenilo
     */
    public abstract boolean isEndRenamed(int oldEndNum);
}
