package rs.sol.zaldato.server.javaimpl.factory;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Creates the runtime objects of the model: object identifiers and data type values.
 */
public interface ISOLoistFactory {

	public IObjectID createObjectID(long id);

	/**
	 * Turns a stored form of value into an instance of dt.
	 */
	public IDataTypeInstance createDataTypeInstance(IDataType dt, Object value);
}
