/*
 * Declares one callback per kind of reflection element, with no return value. One parameter type
 * can map to several callbacks: a property is either an association end or an attribute, and a
 * class is a class, an exception or an interface. The caller, not the parameter type, decides
 * which one applies.
 */
package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Abstract visitor specialized to the reflection meta model.
 *
 */
public interface IReflectionVisitor {

    void visitAssociation(IAssociation assoc);

    void visitAssociationClass(IAssociationClass assocCls);

    void visitAssociationEnd(IProperty assocEnd);

    void visitAttribute(IProperty attr);

    void visitClass(IClass cls);

    void visitDataType(IDataType dt);

    void visitEnumeration(IEnumeration enumeration);

    void visitEnumerationLiteral(IEnumerationLiteral enumLiteral);

    void visitException(IClass ex);

    void visitInterface(IClass intr);

    void visitPackage(IPackage pck);

    void visitPrimitiveType(IPrimitiveType primitiveType);

}
