/*
 * Defines one operation that takes an association and its candidate associations and returns the
 * candidates as an ordered list.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.ArrayList;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;

public interface IAssociationSuggester {

    ArrayList<IAssociation> sort(IAssociation association, ArrayList<IAssociation> candidateAssociations);

}
