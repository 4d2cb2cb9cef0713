/*
 * Defines ordering for packages: two pair-based methods return integer lists, and sort orders
 * candidate packages for one package.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

import java.util.List;

import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;

public interface IPackageSuggester {

    List<Integer> sortOld(NamedElementPair pair);

    List<Integer> sortNew(NamedElementPair pair);

    List<IPackage> sort(IPackage pack, List<IPackage> tmpc);

}
