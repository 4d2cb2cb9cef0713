package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.queries.ITupleType;

/**
 * Ова е interface што го враќа mapping-от и методи
 * кои ни дозволуваат да ги добиеме типот и ¨multiplicity¨
 * на некоја колона, а не пишувајќи го col index.
 */
public interface IMappedTupleType extends ITupleType {
    /**
     * The same name-to-index map the tuples use.
     */
    Map<String, Integer> getColumnMapping();
    IClassifier getTypeAt(String colName);
    /**
     * An unknown column name throws NoSuchElementException in DelegatingMappedTupleType.
     */
    IMultiplicityElement getMultiplicityAt(String colName);
}
