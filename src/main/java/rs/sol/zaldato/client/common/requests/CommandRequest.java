/*
 * Abstract base for command requests carrying two operands and a map of named parameters.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

public abstract class CommandRequest extends Request {

	private static final long serialVersionUID = 2524897836848523824L;

	public Serializable first;
	
	public Serializable second;
	
	public Map<String, Serializable> parameters;

	/**
	 * Adds to deletedObjects each operand or parameter that is an instance descriptor whose id
	 * equals objectId. parameters must be non-null, because its values are iterated directly. A
	 * descriptor found in more than one place is stored once only when Descr equality treats the
	 * two as equal, since deletedObjects is a Set.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		if (first instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) first).id) {
			deletedObjects.add((Descr) first);
		}
		if (second instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) second).id) {
			deletedObjects.add((Descr) second);
		}
		for (Serializable parameter : parameters.values()) {
			if (parameter instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) parameter).id) {
				deletedObjects.add((Descr) parameter);
			}
		}
	}

}
