/*
 * Base for instances of association classes; getMyClass returns the association class that
 * subclasses supply.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.ILinkObject;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class _LinkObject extends _ClassInstance implements ILinkObject {

    @Override
    public IClass getMyClass() throws RequestFailedException {
        return getAssociationClass();
    }

    @Override
    public abstract IAssociationClass getAssociationClass() throws RequestFailedException;
}
