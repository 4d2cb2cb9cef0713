package rs.sol.zaldato.server.uml.visitors;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

/**
 * Result-returning form of IRuntimeVisitor; each visit returns a value of type T to the caller of
 * accept.
 */
public interface IRuntimeVisitorWithResult<T> {
    /**
     * visits an IClassInstance instance
     * @param instance
     */
    T visitClassInstance(IClassInstance instance);

    /**
     * visits an IEnumerationInstance instance
     * @param instance
     */
    T visitEnumerationInstance(IEnumerationInstance instance);

    /**
     * visits an IPrimitiveTypeInstance instance
     * @param instance
     */
    T visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance);

    /**
     * visits an IAssociationEndInstance instance
     * @param instance
     */
    T visitAssociationEndInstance(IAssociationEndInstance instance);

    /**
     * visits an IAttributeValue instance
     * @param val
     */
    T visitAttributeValue(IAttributeValue val);

    /**
     * visits an IDataTypeInstance instance
     * @param instance
     */
    T visitDataTypeInstance(IDataTypeInstance instance);
}
