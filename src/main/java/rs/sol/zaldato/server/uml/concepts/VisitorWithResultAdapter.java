/*
 * Mirrors the delegation chains of the non-returning adapter, but each method returns whatever the
 * more general method returns, so with no overrides every visit yields null. It implements both
 * IVisitorWithResult and IClassifierVisitorWithResult, letting one subclass serve either
 * interface. A subclass supplies results by overriding the level it cares about; whatever that
 * override returns travels back unchanged through every more specific method that delegated to it.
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
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class VisitorWithResultAdapter<T> implements IVisitorWithResult<T>, IClassifierVisitorWithResult<T> {
	/**
	 * The shared fallback result; any visit whose chain reaches this method without an override on
	 * the way returns null, so callers must be ready for it.
	 */
	public T visitElement(IElement el) {
		return null;
	}

	public T visitMElement(IMElement el) {
		return visitElement(el);
	}

	public T visitNamedElement(INamedElement el) {
		return visitMElement(el);
	}

	public T visitProperty(IProperty property) {
		return visitNamedElement(property);
	}

	/**
	 * Classifier result for classes, data types and associations, and through them for interfaces,
	 * exceptions, enumerations, primitive types and association classes, unless a more specific
	 * override intercepts.
	 */
	@Override
	public T visitClassifier(IClassifier cls) {
		return visitNamedElement(cls);
	}

	@Override
	public T visitAssociation(IAssociation assoc) {
		return visitClassifier(assoc);
	}

	/**
	 * Association classes take the association result, not the class one.
	 */
	@Override
	public T visitAssociationClass(IAssociationClass assocCls) {
		return visitAssociation(assocCls);
	}

	@Override
	public T visitAssociationEnd(IProperty assocEnd) {
		return visitProperty(assocEnd);
	}

	@Override
	public T visitAttribute(IProperty attr) {
		return visitProperty(attr);
	}

	@Override
	public T visitClass(IClass cls) {
		return visitClassifier(cls);
	}

	@Override
	public T visitDataType(IDataType dt) {
		return visitClassifier(dt);
	}

	@Override
	public T visitEnumeration(IEnumeration enumeration) {
		return visitDataType(enumeration);
	}

	@Override
	public T visitEnumerationLiteral(IEnumerationLiteral literal) {
		return visitNamedElement(literal);
	}

	@Override
	public T visitException(IClass ex) {
		return visitClass(ex);
	}

	@Override
	public T visitInterface(IClass intr) {
		return visitClass(intr);
	}

	@Override
	public T visitPackage(IPackage pck) {
		return visitNamedElement(pck);
	}

	/**
	 * Trace: with no overrides, visitPrimitiveType goes to visitDataType, visitClassifier,
	 * visitNamedElement, visitMElement and visitElement, and returns null.
	 */
	@Override
	public T visitPrimitiveType(IPrimitiveType pt) {
		return visitDataType(pt);
	}

	public T visitRTElement(IRTElement el) {
		return visitElement(el);
	}

	public T visitClassifierInstance(IClassifierInstance instance) {
		return visitRTElement(instance);
	}

	/**
	 * Attribute values and association end instances both take their result from here.
	 */
	public T visitSlot(ISlot slot) {
		return visitRTElement(slot);
	}

	@Override
	public T visitAssociationEndInstance(IAssociationEndInstance assocEnd) {
		return visitSlot(assocEnd);
	}

	@Override
	public T visitAttributeValue(IAttributeValue attrValue) {
		return visitSlot(attrValue);
	}

	@Override
	public T visitClassInstance(IClassInstance instance) {
		return visitClassifierInstance(instance);
	}

	@Override
	public T visitEnumerationInstance(IEnumerationInstance instance) {
		return visitDataTypeInstance(instance);
	}

	@Override
	public T visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance) {
		return visitDataTypeInstance(instance);
	}

	/**
	 * Enumeration and primitive type instances reach visitClassifierInstance through this method,
	 * while class instances reach it directly.
	 */
	@Override
	public T visitDataTypeInstance(IDataTypeInstance instance) {
		return visitClassifierInstance(instance);
	}
}
