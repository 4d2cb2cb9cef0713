package rs.sol.zaldato.server.uml.queries;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

/**
 * A basic tuple implementation: one value per component of its tuple type.
 */
public class BasicTuple implements ITuple {
	protected ITupleType type;
	/**
	 * Indexed by component; an index out of range throws ArrayIndexOutOfBoundsException.
	 */
	protected IClassifierInstance[] values;

	public BasicTuple(ITupleType type, IClassifierInstance[] values) {
		this.type = type;
		this.values = values;
	}

	@Override
	public ITupleType getType() {
		return type;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IDataTypeInstance> T getValueAt(int component) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) values[component];
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IClassInstance> T getInstanceAt(int component) {
		return (T) values[component];
	}

	/**
	 * The value of the component as a one-element list, or null if there is none.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IClassifierInstance> List<T> getCollectionAt(int component) {
		IClassifierInstance value = values[component];
		// The list cannot be modified, and a null component gives null rather than an empty list.
		return value == null ? null : Collections.singletonList((T) value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IClassifierInstance> T getClassifierInstanceAt(int component) {
		return (T) values[component];
	}
}
