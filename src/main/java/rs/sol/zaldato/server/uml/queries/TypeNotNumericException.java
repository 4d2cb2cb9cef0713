/*
 * Signals a mathematical operation on a non-numeric operand, keeping that operand's type for
 * reporting.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * Exception signalling that mathematical operations are invoked on non-numeric operands. 
 *
 */
@SuppressWarnings("serial")
public class TypeNotNumericException extends ConstraintFailedException {
    private IType type;
    public TypeNotNumericException(IType type) {
        super();
        this.type = type;
    }
    /**
     * The type comes first and the message second, matching the non-comparable exception.
     */
    public TypeNotNumericException(IType type, String msg) {
        super(msg);
        this.type = type;
    }
    public IType getType() {
        return type;
    }
}
