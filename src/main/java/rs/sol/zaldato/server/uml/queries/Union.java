/*
 * Combines several query definitions into one and holds a distinct flag that is only stored here.
 * Parts are appended through union, which returns the same instance. The result type is built
 * column by column: every part must have the same column count, and each column takes the least
 * common generalization of the parts' types and the least common multiplicity of their
 * multiplicities. check validates this combined type before it checks each part.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

/**
 * Union of QueryDefinition parts. 
 *
 */
public class Union extends QueryDefinition {

    protected List<QueryDefinition> parts = new ArrayList<>();
    protected boolean isDistinct;
    
    public List<QueryDefinition> getParts() {
        return parts;
    }

    public boolean isDistinct() {
        return isDistinct;
    }

    public void setDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
    }

    /**
     * Appends to this union's own list and returns this, so chained calls build one flat list of
     * parts. No null or duplicate check is made.
     */
    @Override
    public Union union(QueryDefinition part) {
        parts.add(part);
        return this;
    }

    /**
     * Unlike acceptDF, this visits only the union node and not its parts.
     */
    @Override
    public <X extends Exception> void accept(Visitor<X> visitor) throws X {
        visitor.visitUnion(this);
    }

    @Override
    public <X extends Exception> void acceptDF(Visitor<X> visitor) throws X {
        // The union itself is visited before its parts, each of which is traversed depth-first.
        visitor.visitUnion(this); 
        for (QueryDefinition part : parts) {
            part.acceptDF(visitor);
        }
    }

    @Override
    public <R, X extends Exception> R accept(VisitorWithResult<R, X> visitor) throws X {
        return visitor.visitUnion(this);
    }

    @Override
    public ITupleType getResultType() {
        // With no parts the result is an empty tuple type with zero columns rather than an error.
        if (parts.size() == 0) {
            // TODO maybe throw exception -- Union requires at least one part 
            return new BasicTupleType(new IClassifier[0], new IMultiplicityElement[0]);
        }
        
        List<ITupleType> typeOfParts = new ArrayList<>();
        for (QueryDefinition part : parts) {
            typeOfParts.add(part.getResultType());
        }
        // checks that all parts have the same number of columns (equal to column count)
        // and computes the least common generalization for all columns
        Iterator<ITupleType> it = typeOfParts.iterator();
        // Cannot happen, because parts is non-empty here and one type was added per part.
        if (!it.hasNext()) {
            throw new AssertionError("Expectation failed");
        }
        // The first part sets the expected count; for parts with 3, 3 and 2 columns, the third one
        // throws.
        int columnCount = it.next().getColumnCount();
        while (it.hasNext()) {
            if (columnCount != it.next().getColumnCount()) {
                throw new QueriesException("UNION parts have different column counts");
            }
        }
        
        IClassifier[] types = new IClassifier[columnCount];
        IMultiplicityElement[] multiplicities = new IMultiplicityElement[columnCount];
        // Reused for every column and overwritten per part, so index p always matches the part
        // order.
        IClassifier[] tempTypes = new IClassifier[parts.size()];
        IMultiplicityElement[] tempMultis = new IMultiplicityElement[parts.size()];
        for (int col = 0; col < columnCount; col++) {
            int p = 0;
            for (ITupleType tt : typeOfParts) {
                tempTypes[p] = tt.getTypeAt(col);
                tempMultis[p] = tt.getMultiplicityAt(col);
                p++;
            }
            types[col] = VisitorUtility.leastCommonGeneralization(Arrays.asList(tempTypes));
            // A null common type is accepted only when every part's type in this column is itself
            // null.
            if (types[col] == null) {
                for (IClassifier t : tempTypes) {
                    if (t != null) {
                        throw new QueriesException(
                            "Cannot find common supertype for UNION column " + col);
                    }
                }
            }
            // The multiplicity is combined for every column, even when its type is null.
            multiplicities[col] = Multiplicity.leastCommonMultiplicity(Arrays.asList(tempMultis));
        }
        return new BasicTupleType(types, multiplicities);
    }

    @Override
    public Union check() throws ConstraintFailedException, ConformanceException {
        // The result is discarded, and the call is made only so that mismatched column counts or
        // types throw before the individual parts are checked.
        getResultType(); // check the compatibility of parts
        for (QueryDefinition part: parts) {
            part.check(); // check each part separately
        }
        return this;
    }
}
