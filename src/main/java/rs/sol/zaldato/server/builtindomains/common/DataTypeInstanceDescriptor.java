/*
 * Abstract descriptor base that narrows getElement from IClassifierInstance to IDataTypeInstance.
 * Its constructor hook only chains upward, and the parent's hook is empty, so it adds no setup.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public abstract class DataTypeInstanceDescriptor extends ClassifierInstanceDescriptor {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::DataTypeInstanceDescriptor";

	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DataTypeInstanceDescriptor");

	public static final class FQPropertyNames {

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {

		private PROPERTIES() {
		}
	}

	protected DataTypeInstanceDescriptor(IObjectID objID) {
		super(objID);
	}

	protected DataTypeInstanceDescriptor(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * Runs the hook, then completes the request; this is reachable only from subclasses, because
	 * the class is abstract.
	 */
	public DataTypeInstanceDescriptor() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Common::DataTypeInstanceDescriptor"));
		constructor();
		completeRequest();
	}

	/**
	 * Does nothing in effect, because ClassifierInstanceDescriptor.constructor() is empty.
	 */
	@Override
	public void constructor() {
		super.constructor();
	}

	@Override
	public abstract IDataTypeInstance getElement();
}
