/*
 * Defines one operation that orders candidate classes for a given class.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.ArrayList;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public interface IClassSuggester {

    ArrayList<IClass> sort(IClass koli, ArrayList<IClass> tmpc);

}
