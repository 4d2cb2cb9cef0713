/*
 * Slot for one association end's class instance values; its owner is a class instance.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

public interface IAssociationEndInstance<T extends IClassInstance> extends ISlot<T> {

  public IClassInstance getOwnerInstance();

}
