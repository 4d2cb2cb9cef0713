/*
 * Base contract for model elements on top of IElement: ownership navigation up and down,
 * stereotype access as an element or as text, and tagged values by name.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IMElement extends IElement {
	public IMElement getOwner() throws RequestFailedException;

	public List<IMElement> getOwnedElements() throws RequestFailedException;

	public IMElement getStereotype() throws RequestFailedException;

	public String getStereotypeAsText() throws RequestFailedException;

	public String getTaggedValue(String name);
}
