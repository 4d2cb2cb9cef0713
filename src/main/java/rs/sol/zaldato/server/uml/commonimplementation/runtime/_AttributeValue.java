/*
 * Base for runtime slots that hold attribute values of any classifier instance; it adds only
 * visitor dispatch, routing itself to the attribute-value callback of both the plain and the
 * result-returning visitors.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public abstract class _AttributeValue<T extends IClassifierInstance> 
extends _Slot<T> implements IAttributeValue<T> {

	@Override
	public void accept(IVisitor visitor) {
		visitor.visitAttributeValue(this);
	}

	@Override
	public <R> R accept(IVisitorWithResult<R> visitor) {
		return visitor.visitAttributeValue(this);
	}
}
