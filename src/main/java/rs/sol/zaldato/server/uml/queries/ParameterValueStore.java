/*
 * Keeps values for named parameters, each set as one classifier instance or as a collection.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.Collection;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public interface ParameterValueStore {
	void setParameterValue(String name, IClassifierInstance value);
	IClassifierInstance getParameterValue(String name);
	/**
	 * Accepts a collection of any IClassifierInstance subtype, while getParameterValues hands
	 * values back typed only as IClassifierInstance.
	 */
	void setParameterValues(String name, Collection<? extends IClassifierInstance> value);
	Collection<IClassifierInstance> getParameterValues(String name);
	boolean hasParameterValue(String name);
}
