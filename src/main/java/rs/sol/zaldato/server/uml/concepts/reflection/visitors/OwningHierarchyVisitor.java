/*
 * Climbs from a model element to the root of its ownership chain: properties go to their owning
 * association or class, literals to their enumeration, classifiers and associations to their
 * owning package, and packages to their parent. Each step calls visit on the owner, which
 * re-dispatches through accept, so the climb is a chain of recursive calls. The methods only move
 * upward; a subclass that overrides one to act on an element must call super to keep climbing.
 */
package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Visitor subhierarchy that walks up the owning hierarchy of an UML element.
 *
 */
public class OwningHierarchyVisitor extends VisitorAdapter {

    /**
     * Entry point and recursion step: accept routes the element to whichever visit method matches
     * its kind.
     */
    public void visit(IMElement el) {
        el.accept(this);
    }

    @Override
    public void visitAssociation(IAssociation assoc) {
        visit(assoc.getOwningPackage());
    }

    @Override
    public void visitAssociationClass(IAssociationClass assocCls) {
        // Should not be here!
        throw new AssertionError();
    }

    @Override
    public void visitAssociationEnd(IProperty assocEnd) {
        // An end owned by an association climbs through that association; otherwise it is treated
        // as held by a class, like an attribute.
        if (assocEnd.getOwningAssociation() != null) {
            visit(assocEnd.getOwningAssociation());
        } else {
            visit(assocEnd.getUMLClass());
        }
    }

    @Override
    public void visitAttribute(IProperty attr) {
        visit(attr.getUMLClass());
    }

    @Override
    public void visitClass(IClass cls) {
        visit(cls.getOwningPackage());
    }

    @Override
    public void visitDataType(IDataType dt) {
        visit(dt.getOwningPackage());
    }

    @Override
    public void visitEnumeration(IEnumeration enumeration) {
        visit(enumeration.getOwningPackage());
    }

    @Override
    public void visitEnumerationLiteral(IEnumerationLiteral enumLiteral) {
        visit(enumLiteral.getEnumeration());
    }

    @Override
    public void visitException(IClass ex) {
        visit(ex.getOwningPackage());
    }

    @Override
    public void visitInterface(IClass intr) {
        visit(intr.getOwningPackage());
    }

    @Override
    public void visitPackage(IPackage pck) {
        IPackage owningPackage = pck.getOwningPackage();
        // A package without an owner is the root, so the climb stops here.
        if (owningPackage != null) {
            visit(owningPackage);
        }
    }

    @Override
    public void visitPrimitiveType(IPrimitiveType primitiveType) {
        visit(primitiveType.getOwningPackage());
    }

}
