/*
 * Mirrors the void reflection visitor one callback for one, but each returns a value of type T, so
 * a traversal can compute a result from the element it is handed. As there, an IProperty may
 * arrive as an association end or an attribute and an IClass as a class, exception or interface,
 * so the caller picks the callback.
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
 * Abstract visitor with results specialized to the reflection meta model.
 *
 * @param <T> The result type.
 */
public interface IReflectionVisitorWithResult<T> {

    T visitAssociation(IAssociation assoc);

    T visitAssociationClass(IAssociationClass assocCls);

    T visitAssociationEnd(IProperty assocEnd);

    T visitAttribute(IProperty attr);

    T visitClass(IClass cls);

    T visitDataType(IDataType dt);

    T visitEnumeration(IEnumeration enumeration);

    T visitEnumerationLiteral(IEnumerationLiteral enumLiteral);

    T visitException(IClass ex);

    T visitInterface(IClass intr);

    T visitPackage(IPackage pck);

    T visitPrimitiveType(IPrimitiveType primitiveType);

}
