/*
 * Runtime element that reports the model element it instantiates and whether it has identity;
 * _ClassifierInstance answers getMElement with its classifier.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IRTElement extends IElement {

  public IMElement getMElement() throws RequestFailedException;

  public boolean hasIdentity() throws RequestFailedException;

}
