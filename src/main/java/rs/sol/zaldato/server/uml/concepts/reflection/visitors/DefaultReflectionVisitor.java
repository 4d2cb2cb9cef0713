/*
 * Walks a reflection model top-down, handing each element to a target visitor before descending
 * into what it contains: packages into packaged elements, classes into owned properties,
 * enumerations into literals, and associations into owned ends only when enabled. Children are
 * re-entered through accept(this), so each element's own accept picks the matching visit method
 * here, which forwards it to the target and continues the walk. The target therefore sees a parent
 * before its contents.
 */
package rs.sol.zaldato.server.uml.concepts.reflection.visitors;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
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

public class DefaultReflectionVisitor extends VisitorAdapter {

    /**
     * The targetVisitor is the visitor to which accept() will be forwarded.
     */
    private IVisitor targetVisitor;

    /**
     * When true, visitAssociation also walks the association's owned ends; the one-argument
     * constructor leaves it false.
     */
    private boolean visitOwnedEnds;

    public DefaultReflectionVisitor(IVisitor targetVisitor) {
        this(targetVisitor, false);
    }

    public DefaultReflectionVisitor(IVisitor targetVisitor, boolean visitOwnedEnds) {
        super();
        this.targetVisitor = targetVisitor;
        this.visitOwnedEnds = visitOwnedEnds;
    }

    @Override
    public void visitPackage(IPackage pck) {
        pck.accept(targetVisitor);
        for (IMElement el : pck.getPackagedElements()) {
            // Passing this rather than the target keeps the walk going into nested packages,
            // classes and enumerations.
            el.accept(this);
        }
    }

    @Override
    public void visitClass(IClass cls) {
        cls.accept(targetVisitor);
        for (IProperty prop : cls.getOwnedProperties()) {
            // Each property's accept decides whether it arrives at visitAttribute or
            // visitAssociationEnd; both only forward it.
            prop.accept(this);
        }
    }

    @Override
    public void visitAssociation(IAssociation assoc) {
        assoc.accept(targetVisitor);
        if (visitOwnedEnds) {
            for (IProperty p : assoc.getOwnedEnds()) {
                p.accept(this);
            }
        }
    }

    @Override
    public void visitAssociationClass(IAssociationClass assocCls) {
        // Association classes are forwarded but not descended into, so their properties are not
        // visited.
        assocCls.accept(targetVisitor);
    }

    @Override
    public void visitAssociationEnd(IProperty assocEnd) {
        assocEnd.accept(targetVisitor);
    }

    @Override
    public void visitAttribute(IProperty attr) {
        attr.accept(targetVisitor);
    }

    @Override
    public void visitDataType(IDataType dt) {
        dt.accept(targetVisitor);
    }

    @Override
    public void visitEnumeration(IEnumeration enumeration) {
        enumeration.accept(targetVisitor);
        for (IEnumerationLiteral enumLiteral : enumeration.getOwnedLiterals()) {
            enumLiteral.accept(this);
        }
    }

    @Override
    public void visitEnumerationLiteral(IEnumerationLiteral enumLiteral) {
        enumLiteral.accept(targetVisitor);
    }

    @Override
    public void visitException(IClass ex) {
        ex.accept(targetVisitor);
    }

    @Override
    public void visitInterface(IClass intr) {
        intr.accept(targetVisitor);
    }

    @Override
    public void visitPrimitiveType(IPrimitiveType primitiveType) {
        primitiveType.accept(targetVisitor);
    }
}
