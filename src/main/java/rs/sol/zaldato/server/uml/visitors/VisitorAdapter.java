/*
 * Provides a do-nothing visitor in which every specific visit method forwards to the method for
 * its more general kind, ending at the empty visitElement. Overriding one general method therefore
 * catches every kind routed through it: visitClassifier, for instance, also fires for classes,
 * exceptions, interfaces, associations, association classes, data types, enumerations and
 * primitive types. Reflection elements pass through visitMElement and runtime elements through
 * visitRTElement, meeting only at visitElement. A subclass that overrides a specific method
 * without calling super cuts that kind off from every general method above it.
 */
package rs.sol.zaldato.server.uml.visitors;

import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * An implementation of the IVisitor interface with no additional functionality.
 * The methods are arranged in a hierarchy, so that if an inner method is
 * overridden, all it's successors methods will be executed with it
 */
public class VisitorAdapter implements IVisitor {

    /**
     * Root of both chains; an override here sees every element of either model.
     */
    public void visitElement(IElement element) {
    }

    public void visitMElement(IMElement element) {
        visitElement(element);
    }

    /**
     * Reached by properties, classifiers, enumeration literals and packages.
     */
    public void visitNamedElement(INamedElement element) {
        visitMElement(element);
    }

    public void visitProperty(IProperty property) {
        visitNamedElement(property);
    }

    public void visitClassifier(IClassifier classifier) {
        visitNamedElement(classifier);
    }

    @Override
    public void visitAssociation(IAssociation association) {
        visitClassifier(association);
    }

    @Override
    public void visitAssociationClass(IAssociationClass iac) {
        // An association class is handled as an association, so an override of visitAssociation
        // also runs for it.
        visitAssociation(iac);
    }

    /**
     * Association ends and attributes both arrive as IProperty and meet at visitProperty.
     */
    @Override
    public void visitAssociationEnd(IProperty property) {
        visitProperty(property);
    }

    @Override
    public void visitAttribute(IProperty property) {
        visitProperty(property);
    }

    @Override
    public void visitClass(IClass ic) {
        visitClassifier(ic);
    }

    @Override
    public void visitDataType(IDataType type) {
        visitClassifier(type);
    }

    @Override
    public void visitEnumeration(IEnumeration enumeration) {
        visitDataType(enumeration);
    }

    @Override
    public void visitEnumerationLiteral(IEnumerationLiteral literal) {
        // A literal is not a classifier, so it joins the chain at the named-element level.
        visitNamedElement(literal);
    }

    @Override
    public void visitException(IClass ic) {
        // Exceptions, and interfaces below, are routed through visitClass.
        visitClass(ic);
    }

    @Override
    public void visitInterface(IClass ic) {
        visitClass(ic);
    }

    @Override
    public void visitPackage(IPackage ip) {
        visitNamedElement(ip);
    }

    @Override
    public void visitPrimitiveType(IPrimitiveType type) {
        // E.g. a primitive type runs visitPrimitiveType, visitDataType, visitClassifier,
        // visitNamedElement, visitMElement, then visitElement.
        visitDataType(type);
    }

    public void visitRTElement(IRTElement element) {
        visitElement(element);
    }

    public void visitClassifierInstance(IClassifierInstance instance) {
        visitRTElement(instance);
    }

    /**
     * Common step for association end instances and attribute values.
     */
    public void visitSlot(ISlot slot) {
        visitRTElement(slot);
    }

    @Override
    public void visitAssociationEndInstance(IAssociationEndInstance instance) {
        visitSlot(instance);
    }

    @Override
    public void visitAttributeValue(IAttributeValue value) {
        visitSlot(value);
    }

    @Override
    public void visitClassInstance(IClassInstance instance) {
        visitClassifierInstance(instance);

    }

    @Override
    public void visitEnumerationInstance(IEnumerationInstance instance) {
        // An enumeration instance counts as a data type instance and then as a classifier
        // instance.
        visitDataTypeInstance(instance);

    }

    @Override
    public void visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance) {
        visitDataTypeInstance(instance);
    }

    @Override
    public void visitDataTypeInstance(IDataTypeInstance instance) {
        visitClassifierInstance(instance);
    }

}
