package rs.sol.zaldato.server.uml.visitors;

import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

/**
 * Visitor over runtime instances and slots, the counterpart of IReflectionVisitor for model
 * elements. Unlike the reflection visitors, its methods carry no rule on who visits child
 * elements.
 */
public interface IRuntimeVisitor {
    /**
     * visits an IClassInstance instance
     * @param instance
     */
    void visitClassInstance(IClassInstance instance);

    /**
     * visits an IEnumerationInstance instance
     * @param instance
     */
    void visitEnumerationInstance(IEnumerationInstance instance);

    /**
     * visits an IPrimitiveTypeInstance instance
     * @param instance
     */
    void visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance);

    /**
     * visits an IAssociationEndInstance instance
     * @param instance
     */
    void visitAssociationEndInstance(IAssociationEndInstance instance);

    /**
     * visits an IAttributeValue instance
     * @param val
     */
    void visitAttributeValue(IAttributeValue val);

    /**
     * visits an IDataTypeInstance instance
     * @param instance
     */
    void visitDataTypeInstance(IDataTypeInstance instance);
}
