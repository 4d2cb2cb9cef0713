/*
 * Walks a reflection model in pre-order, handing each element to a wrapped target visitor before
 * descending into its children, so the target itself never has to recurse. Packages descend into
 * packaged elements, classes into owned properties, and enumerations into owned literals.
 * Associations descend into owned ends only when the flag fixed at construction is true. Every
 * other reflection kind, including association classes, exceptions and interfaces, goes to the
 * target with no descent. Children are re-entered through accept(this), so the same rules apply at
 * each level, while runtime elements fall through to the empty inherited chain and never reach the
 * target.
 */
package rs.sol.zaldato.server.uml.visitors;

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
     * Receives every reflection element the walk reaches; it is never asked to visit children
     * itself.
     */
    private IVisitor targetVisitor;
    /**
     * When false, an association's owned ends are not walked; set once at construction.
     */
    private boolean visitOwnedEnds;

    /**
     * recursively traverses reflection elements and invokes the relevant visit*
     * method on the given targetVisitor
     */
    public DefaultReflectionVisitor(IVisitor targetVisitor) {
        // Defaults to not walking association ends.
        this(targetVisitor, false);
    }

    /**
     * recursively traverses reflection elements and invokes the relevant visit*
     * method on the given targetVisitor
     */
    public DefaultReflectionVisitor(IVisitor targetVisitor, boolean visitOwnedEnds) {
        this.targetVisitor = targetVisitor;
        this.visitOwnedEnds = visitOwnedEnds;
    }

    /**
     * recursively visits all children of ip
     *
     * @param ip
     */
    @Override
    public void visitPackage(IPackage ip) {
        ip.accept(targetVisitor);
        for (IMElement me : ip.getPackagedElements()) {
            me.accept(this);
        }
    }

    @Override
    public void visitClass(IClass ic) {
        ic.accept(targetVisitor);
        for (IProperty p : ic.getOwnedProperties()) {
            p.accept(this);
        }
    }

    @Override
    public void visitAssociation(IAssociation aThis) {
        aThis.accept(targetVisitor);
        if (visitOwnedEnds)
            for (IProperty p : aThis.getOwnedEnds()) {
                p.accept(this);
            }
    }

    @Override
    public void visitAssociationClass(IAssociationClass iac) {
        iac.accept(targetVisitor);
    }

    @Override
    public void visitAssociationEnd(IProperty property) {
        property.accept(targetVisitor);
    }

    @Override
    public void visitAttribute(IProperty property) {
        property.accept(targetVisitor);
    }

    @Override
    public void visitDataType(IDataType type) {
        type.accept(targetVisitor);
    }

    @Override
    public void visitEnumeration(IEnumeration enumeration) {
        enumeration.accept(targetVisitor);
        for (IEnumerationLiteral literal : enumeration.getOwnedLiterals()) {
            literal.accept(this);
        }
    }

    @Override
    public void visitEnumerationLiteral(IEnumerationLiteral literal) {
        literal.accept(targetVisitor);
    }

    /**
     * Overriding this bypasses the inherited route to visitClass, so an exception's owned
     * properties are not walked, unlike a plain class; visitInterface below behaves the same way.
     */
    @Override
    public void visitException(IClass ic) {
        ic.accept(targetVisitor);
    }

    @Override
    public void visitInterface(IClass ic) {
        ic.accept(targetVisitor);
    }

    @Override
    public void visitPrimitiveType(IPrimitiveType type) {
        type.accept(targetVisitor);
    }
}
