/*
 * Descriptor of a named model element that accepts only classes. It stores the element through the
 * superclass, with setClass writing via setValue, and getElement narrows what the superclass
 * returns to IClass. One public constructor takes the element and passes it to
 * constructor(INamedElement); the other runs the no-argument hook. Both then complete the creation
 * request.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ClassDescriptor extends MElementDescriptor {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassDescriptor");

	public static final class FQPropertyNames {

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {

		private PROPERTIES() {
		}
	}

	@Override
	public void constructor(INamedElement r) {
		super.constructor(r);
	}

	protected ClassDescriptor(IObjectID objID) {
		super(objID);
	}

	protected ClassDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * Passes el into the superclass hook before the request is completed.
	 */
	public ClassDescriptor(INamedElement el) {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassDescriptor"));
		constructor(el);
		completeRequest();
	}

	public ClassDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassDescriptor"));
		constructor();
		completeRequest();
	}

	@Override
	public void constructor() {
		super.constructor();
	}

	public void setClass(IClass thr) {
		setValue(thr);
	}

	/**
	 * Gives null whenever the stored element is not an IClass, and also when nothing is stored.
	 */
	@Override
	public IClass getElement() {
		INamedElement result = super.getElement();
		if (result instanceof IClass)
			return (IClass) result;
		return null;
	}

	/**
	 * A null el yields false, since instanceof is false for null.
	 */
	@Override
	public boolean canAccept(IElement el) {
		return el instanceof IClass;
	}
}
