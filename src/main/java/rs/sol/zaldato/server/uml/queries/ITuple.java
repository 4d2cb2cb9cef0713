package rs.sol.zaldato.server.uml.queries;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public interface ITuple {

	ITupleType getType();

	/**
	 * Returns the DataTypeInstance at the component with the given index or null if there is none
	 */
	<T extends IDataTypeInstance> T getValueAt(int component);

	/**
	 * Returns the ClassInstance at the component with the given index or null if there is none
	 */
	<T extends IClassInstance> T getInstanceAt(int component);

	/**
	 * Returns the Collection at the component with the given index or null if there is none
	 */
	<T extends IClassifierInstance> List<T> getCollectionAt(int component);

	/**
	 * Returns the ClassifierInstance at the component with the given index or null if there is none
	 */
	<T extends IClassifierInstance> T getClassifierInstanceAt(int component);
}
