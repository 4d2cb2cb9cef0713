package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;

/**
 * A Tuple type is an ordered list of component types
 */
public interface ITupleType {

	/**
	 * Returns the number of components
	 */
	int getColumnCount();

	/**
	 * Returns the IClassifier of the component with the given index
	 */
	IClassifier getTypeAt(int component);

	/**
	 * Returns the IMultiplicityElement of the component with the given index
	 */
	IMultiplicityElement getMultiplicityAt(int component);
}
