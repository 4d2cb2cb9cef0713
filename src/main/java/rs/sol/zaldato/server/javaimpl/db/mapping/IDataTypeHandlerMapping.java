/*
 * Looks up a handler for IDataTypeInstance values, either from an IDataType or from an attribute
 * IProperty.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public interface IDataTypeHandlerMapping {
	IDataTypeHandler<IDataTypeInstance> getDataTypeHandler(IDataType dataType);
	IDataTypeHandler<IDataTypeInstance> getDataTypeHandler(IProperty attribute);
}
