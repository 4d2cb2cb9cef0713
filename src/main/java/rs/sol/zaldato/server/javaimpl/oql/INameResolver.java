/*
 * Declares lookups from names to UML classes, data types and properties.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

interface INameResolver {

	IClass resolveClass ( String name );
	
	IDataType resolveDataType ( String name );

	/**
	 * Properties are resolved within a given context type rather than by name alone.
	 */
	IProperty resolveProperty ( IType context, String property);
	
}
