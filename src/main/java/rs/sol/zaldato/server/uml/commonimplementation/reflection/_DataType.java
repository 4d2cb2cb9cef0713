/*
 * Marks a classifier as a data type rather than a class, and routes both visitor styles to
 * visitDataType. The enumeration and primitive-type subclasses override accept so that they reach
 * their own visit methods.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/** 
 * Provides the basic implementation of all the functions of 
 * <code>UML::Auxiliaries::IDataType</code>. 
 * 
 */
public abstract class _DataType extends _Classifier implements IDataType {
	
	@Override
	public boolean isClass() throws RequestFailedException { return false; }

	@Override
	public boolean isDataType() throws RequestFailedException { return true; }
	
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitDataType(this);		
	}
	
	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitDataType(this);
	}
}
// end class _DataType
