/*
 * Holds an object query as a list of object terms, initially empty.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.List;

public class ObjectQueryDef {
    public List<QueryObjectTerm> terms = new ArrayList<>();

}
