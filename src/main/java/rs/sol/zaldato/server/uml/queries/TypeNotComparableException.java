/*
 * Signals a comparison with an operand whose type is not comparable, keeping that type so callers
 * can report it.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * Exception signalling that a comparison has an operand of a non-comparable type. 
 *
 */
@SuppressWarnings("serial")
public class TypeNotComparableException extends ConstraintFailedException {
    private IType type;
    public TypeNotComparableException(IType type) {
        super();
        this.type = type;
    }
    /**
     * Unlike the query conformance exceptions, the type comes before the message here.
     */
    public TypeNotComparableException(IType type, String msg) {
        super(msg);
        this.type = type;
    }
    public IType getType() {
        return type;
    }
}
