/*
 * Slot holding an attribute's values; adds no members to ISlot.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

public interface IAttributeValue<T extends IClassifierInstance> extends ISlot<T> {
}
