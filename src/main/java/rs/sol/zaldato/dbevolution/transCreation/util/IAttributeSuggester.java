/*
 * Defines ordering for attribute matching: sortOld and sortNew take an element pair and return
 * integer lists, and sort orders candidate properties for one attribute.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public interface IAttributeSuggester {

    ArrayList<Integer> sortOld(NamedElementPair pair);

    ArrayList<Integer> sortNew(NamedElementPair pair);

    ArrayList<IProperty> sort(IProperty attribute, List<IProperty> candidateAttributes);

}
