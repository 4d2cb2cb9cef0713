/*
 * Stores parameter values in a hash map from name to an array, so one name can hold several values
 * while the single-value methods see only the first. Setting one value replaces the whole array
 * with a one-element array.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

/**
 * A basic implementation of the parameter value store.
 * 
 */
public class BasicParameterValueStore implements ParameterValueStore {

	/**
	 * The stored values, by parameter name.
	 */
	private Map<String, IClassifierInstance[]> valuesByName = new HashMap<>();
	
	public BasicParameterValueStore() {
	}
	
	public BasicParameterValueStore(Map<String, IClassifierInstance> values) {
		for (Map.Entry<String, IClassifierInstance> e: values.entrySet()) {
			valuesByName.put(e.getKey(), new IClassifierInstance[] { e.getValue() });
		}
	}
	
	@Override
	public boolean hasParameterValue(String name) {
		if (getParameterValue(name) != null) {
			return true;	
		} else {
			return false;
		}
	}

	@Override
	public IClassifierInstance getParameterValue(String name) {
		IClassifierInstance[] array = valuesByName.get(name);
		// An empty array, as stored by setParameterValues with an empty collection, reads as no
		// value here and in hasParameterValue, while getParameterValues returns an empty list.
		if (array == null || array.length == 0) {
			return null;
		} else {
			return array[0];
		}
	}

	@Override
	public void setParameterValue(String name, IClassifierInstance value) {
		if (value == null) {
			valuesByName.remove(name);
		} else {
			valuesByName.put(name, new IClassifierInstance[] { value });
		}
	}
	
	/**
	 * Empties the store.
	 */
	public void clear() {
		valuesByName.clear();
	}

	@Override
	public Collection<IClassifierInstance> getParameterValues(String name) {
		IClassifierInstance[] array = valuesByName.get(name);
		// Returns a new list, so changing it leaves the store untouched; after
		// setParameterValues("x", [a, b]) this gives [a, b] while getParameterValue("x") gives a.
		return array == null ? Collections.<IClassifierInstance>emptyList() : new ArrayList<>(Arrays.asList(array));
	}
	
	@Override
	public void setParameterValues(String name, Collection<? extends IClassifierInstance> values) {
		// Unlike setParameterValue, a null here keeps any existing values.
		if (values == null) return;
		valuesByName.put(name, values.toArray(new IClassifierInstance[values.size()]));
	}
}
