/*
 * Base query term for one property, optionally asking only for the slot's size.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public abstract class QuerySlotTerm {
    public boolean fetchSizeOnly = false;
    public IProperty myProp;
}
