/*
 * Marks UML data types as data types rather than classes and routes visitors to their data type
 * callback.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public abstract class _DataType extends _Classifier implements IDataType {
    @Override
    public boolean isClass() throws RequestFailedException {
        return false;
    }

    @Override
    public boolean isDataType() throws RequestFailedException {
        return true;
    }

    @Override
    public void accept(IVisitor visitor) {
        // _Enumeration overrides both accept methods to use its own callback instead.
        visitor.visitDataType(this);
    }

    @Override
    public <T> T accept(IVisitorWithResult<T> visitor) {
        return visitor.visitDataType(this);
    }
}
