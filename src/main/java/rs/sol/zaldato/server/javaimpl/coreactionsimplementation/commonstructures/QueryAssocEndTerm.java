/*
 * Association end query term that nests further slot terms under itself.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.List;

public class QueryAssocEndTerm extends QuerySlotTerm {
    public List<QuerySlotTerm> slots = new ArrayList<>();
}
