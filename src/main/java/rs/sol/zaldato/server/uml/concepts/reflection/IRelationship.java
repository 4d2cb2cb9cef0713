/*
 * A model element that lists the elements it relates, with a lookup that may fail.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IRelationship extends IMElement {
	public List<IMElement> getRelatedElements() throws RequestFailedException;
}
