/*
 * Adapts an iterator of object IDs to strings through the transform hook of TransformingIterator,
 * rendering each ID's long value in decimal and mapping a null ID to null.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.Iterator;

import rs.sol.zaldato.server.javaimpl.utils.TransformingIterator;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectIDToStringProjectionIterator extends TransformingIterator<IObjectID, String> {
	public ObjectIDToStringProjectionIterator(Iterator<IObjectID> sourceIterator) {
		super(sourceIterator);
	}
	
	@Override
	protected String transform(IObjectID item) {
		return item == null ? null : Long.toString(item.getValue());
	}
}
