/*
 * Base for runtime slots that hold an association end's linked class instances; it adds only
 * visitor dispatch, sending itself to the association-end callback of both kinds of visitor.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.IVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;

public abstract class _AssociationEndInstance<T extends IClassInstance>
		  extends _Slot<T> 
		  implements IAssociationEndInstance<T> {

	@Override
	public void accept(IVisitor visitor) {
		visitor.visitAssociationEndInstance(this);
	}

	@Override
	public <R> R accept(IVisitorWithResult<R> visitor) {
		return visitor.visitAssociationEndInstance(this);
	}

	
}
