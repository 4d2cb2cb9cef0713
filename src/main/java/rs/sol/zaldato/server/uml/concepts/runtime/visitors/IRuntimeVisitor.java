/*
 * Callback interface with one void method for each of six runtime element kinds: class instances,
 * enumeration, primitive type and data type instances, association end instances and attribute
 * values. None of the methods declares a checked exception, so an implementation cannot let
 * RequestFailedException or any other checked exception escape a visit.
 */
package rs.sol.zaldato.server.uml.concepts.runtime.visitors;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

public interface IRuntimeVisitor {
	public void visitClassInstance(IClassInstance classInstance);

	public void visitEnumerationInstance(IEnumerationInstance enumInstance);

	public void visitPrimitiveTypeInstance(IPrimitiveTypeInstance primitiveDataTypeInstance);

	public void visitAssociationEndInstance(IAssociationEndInstance associationEndInstance);

	public void visitAttributeValue(IAttributeValue attributeValue);

	public void visitDataTypeInstance(IDataTypeInstance dataTypeInstance);
}
