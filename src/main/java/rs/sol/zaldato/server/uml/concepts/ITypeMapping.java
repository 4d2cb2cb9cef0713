/*
 * Single-method lookup: getMapping returns a value of type T for a given IType.
 */
package rs.sol.zaldato.server.uml.concepts;

import rs.sol.zaldato.server.uml.concepts.reflection.IType;

public interface ITypeMapping<T>
{
	public T getMapping(IType type);
}
