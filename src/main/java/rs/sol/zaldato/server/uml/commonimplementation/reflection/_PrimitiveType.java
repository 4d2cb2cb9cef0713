/*
 * Represents primitive data types and changes only visitor dispatch, so primitive types reach
 * visitPrimitiveType instead of visitDataType.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;

/** 
 * ReflectionClass representing primitive datatypes (integer, real, ...)
 * 
 */
public abstract class _PrimitiveType extends _DataType implements IPrimitiveType {
	
	@Override
	public void accept(IVisitor visitor) {
		visitor.visitPrimitiveType(this);		
	}
	
	/**
	 * Returns whatever the visitor's primitive-type method produces.
	 */
	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		return visitor.visitPrimitiveType(this);	
	}
}
//end class _PrimitiveType
