/*
 * Walks up the generalization hierarchy depth-first: every kind-specific visit method delegates to
 * visitClassifier, which calls accept(this) on each direct parent, landing back in a kind-specific
 * method. Nothing is done at each classifier itself; subclasses override methods to act and call
 * super to keep climbing.
 */
package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;

/**
 * Visitor subhierarchy that iterates up the IS_KIND hierarchy of an UML classifier.
 *
 */
public class UpClassifierHierarchyVisitor extends VisitorAdapter {

    @Override
    public void visitClassifier(IClassifier classifier) {
        // A classifier with no direct parents ends this branch of the recursion.
        if (classifier.getDirectParents().isEmpty()) {
            return;
        }

        // Each parent's full ancestry is walked before its next sibling, and since visited
        // classifiers are not recorded, an ancestor reachable along two paths is visited twice.
        for (IClassifier parent : classifier.getDirectParents()) {
            parent.accept(this);
        }
    }


    @Override
    public void visitAssociation(IAssociation assoc) {
        visitClassifier(assoc);
    }

    @Override
    public void visitAssociationClass(IAssociationClass assocCls) {
        // Should not be here!
        throw new AssertionError();
    }

    @Override
    public void visitClass(IClass cls) {
        visitClassifier(cls);
    }

    @Override
    public void visitDataType(IDataType dt) {
        visitClassifier(dt);
    }

    @Override
    public void visitEnumeration(IEnumeration enumeration) {
        visitClassifier(enumeration);
    }

    @Override
    public void visitException(IClass ex) {
        visitClassifier(ex);
    }

    @Override
    public void visitInterface(IClass intr) {
        visitClassifier(intr);
    }

    @Override
    public void visitPrimitiveType(IPrimitiveType primitiveType) {
        visitClassifier(primitiveType);
    }

}
