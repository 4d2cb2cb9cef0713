package rs.sol.zaldato.server.uml.concepts;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Common contract for model elements and runtime elements, including visitor dispatch.
 */
public interface IElement {
	/**
	 * 
	 * @return true if this is an IMElement, false if this is an IRTElement.
	 */
	public boolean isModelElement() throws RequestFailedException;
	
	public boolean isRTElement() throws RequestFailedException ;
	
	public boolean isKindOf(String fqName) throws RequestFailedException ;
	
	public void accept(IVisitor visitor);
	
	public <T> T accept(IVisitorWithResult<T> visitor);	
}
