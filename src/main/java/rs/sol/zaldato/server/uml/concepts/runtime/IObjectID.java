/*
 * Runtime object identifier, carried as one long value.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

/**
 * UML object identifier.
 */
@SuppressWarnings({"JavaDoc"})
public interface IObjectID {

  public long getValue();
}
