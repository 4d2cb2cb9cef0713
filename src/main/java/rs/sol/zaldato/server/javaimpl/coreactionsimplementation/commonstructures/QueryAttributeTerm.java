/*
 * Slot query term for an attribute, adding nothing to its base.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

public class QueryAttributeTerm extends QuerySlotTerm {}
