package rs.sol.zaldato.server.uml.queries.mapped;

import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.queries.ITuple;

/**
 * Ова е ¨adaptor¨ што овозможува ¨tuples¨ да се однесуваат како
 * да се речници. Врати вредност од кол name, како аргумент зема
 * string. Тоа значи дека prvo треба да ги извлече од mapping-от
 * col index, и потоа да го повика соодветниот getter од ITuple
 *
 */
public interface IMappedTuple extends ITuple {
    /**
     * Maps a column name to its index in the underlying tuple.
     */
    Map<String, Integer> getColumnMapping();
    <T extends IDataTypeInstance> T getValueAt(String colName);
    <T extends IClassInstance> T getInstanceAt(String colName);
    <T extends IClassifierInstance> List<T> getCollectionAt(String colName);
    /**
     * The returned type shares this tuple's column mapping.
     */
    IMappedTupleType getType();
}
