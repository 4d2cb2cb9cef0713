/*
 * Abstract descriptor base whose getElement is narrowed to IClassifierInstance, leaving each
 * subclass to say which instance it describes. It adds no state of its own.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class ClassifierInstanceDescriptor extends RTElementDescriptor {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassifierInstanceDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassifierInstanceDescriptor");

	public static final class FQPropertyNames {

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {

		private PROPERTIES() {
		}
	}

	protected ClassifierInstanceDescriptor(IObjectID objID) {
		super(objID);
	}

	protected ClassifierInstanceDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * constructor() is dispatched virtually, so a subclass override runs here, before that
	 * subclass's field initializers.
	 */
	public ClassifierInstanceDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::ClassifierInstanceDescriptor"));
		constructor();
		completeRequest();
	}

	/**
	 * Empty, and it does not call the superclass hook.
	 */
	@Override
	public void constructor() {
	}

	@Override
	public abstract IClassifierInstance getElement();
}
