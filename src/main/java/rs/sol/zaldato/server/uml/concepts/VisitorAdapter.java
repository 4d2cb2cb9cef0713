/*
 * Gives IVisitor a default behaviour in which each visit climbs a fixed chain of ever more general
 * methods. Model elements climb through classifier or property, named element and model element;
 * runtime elements climb through slot or classifier instance and runtime element; both chains meet
 * at visitElement. A subclass overrides the level it cares about, and an override that does not
 * call super stops the climb for every kind routed through it.
 */
package rs.sol.zaldato.server.uml.concepts;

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
 * Implementation of interface {@link IVisitor} in which every visit method
 * delegates to the visit method of the more general element kind, ending in
 * an empty {@link #visitElement(IElement)}; it can be used as a base class
 * for inheritance
 */
public class VisitorAdapter implements IVisitor {
	/**
	 * Every chain ends here, so overriding this one method sees each element visited through the
	 * adapter, model and runtime alike.
	 */
	public void visitElement(IElement el) {
	}

	public void visitMElement(IMElement el) {
		visitElement(el);
	}

	public void visitNamedElement(INamedElement el) {
		visitMElement(el);
	}

	/**
	 * Both attributes and association ends arrive here, so one override handles either kind of
	 * property.
	 */
	public void visitProperty(IProperty property) {
		visitNamedElement(property);
	}

	public void visitClassifier(IClassifier cls) {
		visitNamedElement(cls);
	}

	@Override
	public void visitAssociation(IAssociation assoc) {
		visitClassifier(assoc);
	}

	/**
	 * Association classes follow the association chain, not visitClass, so an override of
	 * visitClass does not see them.
	 */
	@Override
	public void visitAssociationClass(IAssociationClass assocCls) {
		visitAssociation(assocCls);
	}

	@Override
	public void visitAssociationEnd(IProperty assocEnd) {
		visitProperty(assocEnd);
	}

	@Override
	public void visitAttribute(IProperty attr) {
		visitProperty(attr);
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
		visitDataType(enumeration);
	}

	/**
	 * Literals skip the classifier level and go straight to visitNamedElement.
	 */
	@Override
	public void visitEnumerationLiteral(IEnumerationLiteral literal) {
		visitNamedElement(literal);
	}

	/**
	 * Exceptions and interfaces both pass through visitClass, so a visitClass override also
	 * receives them unless these are overridden too.
	 */
	@Override
	public void visitException(IClass ex) {
		visitClass(ex);
	}

	@Override
	public void visitInterface(IClass intr) {
		visitClass(intr);
	}

	@Override
	public void visitPackage(IPackage pck) {
		visitNamedElement(pck);
	}

	@Override
	public void visitPrimitiveType(IPrimitiveType pt) {
		visitDataType(pt);
	}

	public void visitRTElement(IRTElement el) {
		visitElement(el);
	}

	public void visitClassifierInstance(IClassifierInstance instance) {
		visitRTElement(instance);
	}

	/**
	 * Attribute values and association end instances both funnel through here before
	 * visitRTElement.
	 */
	public void visitSlot(ISlot slot) {
		visitRTElement(slot);
	}

	@Override
	public void visitAssociationEndInstance(IAssociationEndInstance assocEnd) {
		visitSlot(assocEnd);
	}

	@Override
	public void visitAttributeValue(IAttributeValue attrValue) {
		visitSlot(attrValue);
	}

	@Override
	public void visitClassInstance(IClassInstance instance) {
		visitClassifierInstance(instance);
	}

	/**
	 * Trace: visitEnumerationInstance calls visitDataTypeInstance, then visitClassifierInstance,
	 * visitRTElement and the empty visitElement; class instances skip the data type level.
	 */
	@Override
	public void visitEnumerationInstance(IEnumerationInstance instance) {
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
