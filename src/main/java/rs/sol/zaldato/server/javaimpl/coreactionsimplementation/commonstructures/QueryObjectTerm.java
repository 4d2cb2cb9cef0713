/*
 * Query term for one object, naming its ID and class and listing the slot terms to fetch,
 * initially none.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class QueryObjectTerm {
    public ObjectID id;
    public IClass myClass;
    public List<QuerySlotTerm> slots = new ArrayList<>();
}
