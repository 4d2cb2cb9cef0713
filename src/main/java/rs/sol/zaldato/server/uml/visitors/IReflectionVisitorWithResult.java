package rs.sol.zaldato.server.uml.visitors;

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
 * Implemented by different visitors over reflection elements so that the
 * visitors apply different results to different types of elements E.g., Writer,
 * Traversal, TypeChecker...
 *
 */
public interface IReflectionVisitorWithResult<T> {

    /**
     * visits an IAssociation instance Classes that implement this interface
     * must put into visit*() methods the functionality that they want to execute
     * for an element of a certain type. The visitor should be responsible for
     * visiting children subelements.
     */
    T visitAssociation(IAssociation aThis);

    /**
     * visits an IAssociationClass instance
     */
    T visitAssociationClass(IAssociationClass iac);

    /**
     * visits an IAssociationEnd instance
     */
    T visitAssociationEnd(IProperty property);

    /**
     * visits an IAttribute instance
     */
    T visitAttribute(IProperty property);

    /**
     * visits an IClass instance
     */
    T visitClass(IClass ic);

    /**
     * visits an IDataType instance
     */
    T visitDataType(IDataType type);

    /**
     * visits an IEnumeration instance
     */
    T visitEnumeration(IEnumeration enumeration);

    /**
     * visits an IEnumerationLiteral instance
     */
    T visitEnumerationLiteral(IEnumerationLiteral literal);

    /**
     * visits an IException instance
     */
    T visitException(IClass ic);

    /**
     * visits an IInterface instance
     */
    T visitInterface(IClass ic);

    /**
     * visits an IPackage instance
     */
    T visitPackage(IPackage ip);

    /**
     * visits an IPrimitiveType instance
     */
    T visitPrimitiveType(IPrimitiveType type);
}
