/*
 * Generic counterpart of the void runtime visitor, with the same six visit methods, each returning
 * a value of type T chosen by the implementation; for example, with T as String every visit yields
 * a String. No visit method declares a checked exception, so checked failures must be handled
 * inside the implementation.
 */
package rs.sol.zaldato.server.uml.concepts.runtime.visitors;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

public interface IRuntimeVisitorWithResult<T> {
	public T visitClassInstance(IClassInstance classInstance);

	public T visitEnumerationInstance(IEnumerationInstance enumInstance);

	public T visitPrimitiveTypeInstance(IPrimitiveTypeInstance primitiveDataTypeInstance);

	public T visitAssociationEndInstance(IAssociationEndInstance associationEndInstance);

	public T visitAttributeValue(IAttributeValue attributeValue);

	public T visitDataTypeInstance(IDataTypeInstance dataTypeInstance);
}
