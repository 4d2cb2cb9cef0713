/*
 * Extends the type-conformance failure between two types with a multiplicity for each type and a
 * directed flag. The two constructors without the flag delegate to the full ones with directed set
 * to true, so only a caller that passes false explicitly gets an undirected exception.
 */
package rs.sol.zaldato.server.uml.queries;

import rs.sol.zaldato.server.uml.actions.TypeConformanceException;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * Exception signalling malformed types and multiplicities in a query expression or condition 
 *
 */
@SuppressWarnings("serial")
public class TypeAndMultiplicityConformanceException extends TypeConformanceException {
    
    /**
     * Stored from the multiplicity argument that follows the first type, just as multiplicityTo
     * comes from the one after the second type.
     */
    private IMultiplicityElement multiplicityFrom;
    private IMultiplicityElement multiplicityTo;
    private boolean directed;

    
    public TypeAndMultiplicityConformanceException(
            IType type1, IMultiplicityElement m1, IType type2, IMultiplicityElement m2, boolean directed) {
        super(type1, type2);
        this.multiplicityFrom = m1;
        this.multiplicityTo = m2;
        this.directed = directed;
    }

    /**
     * Same as the full form with directed defaulting to true.
     */
    public TypeAndMultiplicityConformanceException(
            IType type1, IMultiplicityElement m1, IType type2, IMultiplicityElement m2) {
        this(type1, m1, type2, m2, true);
    }
    
    public TypeAndMultiplicityConformanceException(String msg, 
            IType type1, IMultiplicityElement m1, IType type2, IMultiplicityElement m2, boolean directed) {
        super(msg, type1, type2);
        this.multiplicityFrom = m1;
        this.multiplicityTo = m2;
        this.directed = directed;
    }

    /**
     * Message variant that also fixes directed at true.
     */
    public TypeAndMultiplicityConformanceException(String msg, 
            IType type1, IMultiplicityElement m1, IType type2, IMultiplicityElement m2) {
        this(msg, type1, m1, type2, m2, true);
    }
    
    public IMultiplicityElement getMultiplicityFrom() {
        return multiplicityFrom;
    }

    public IMultiplicityElement getMultiplicityTo() {
        return multiplicityTo;
    }
    
    public boolean isDirected() {
        return directed;
    }
}
