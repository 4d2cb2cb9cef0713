/*
 * Adapts an iterable of object IDs through TransformingIterable, turning each ID into the decimal
 * string of its numeric value; a null ID becomes null.
 */
package rs.sol.zaldato.server.uml.concepts;

import rs.sol.zaldato.server.javaimpl.utils.TransformingIterable;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectIDToStringProjectionIterable extends TransformingIterable<IObjectID, String> {

	public ObjectIDToStringProjectionIterable(Iterable<IObjectID> iterable) {
		super(iterable);
	}

	@Override
	protected String transform(IObjectID value) {
		return value == null ? null : Long.toString(value.getValue()); 
	}
}
