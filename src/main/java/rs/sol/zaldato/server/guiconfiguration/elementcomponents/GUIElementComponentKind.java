/*
 * Abstract base for the kind of an element component, which reports how many values the component
 * holds and builds its client info. Subclasses supply the multiplicity bounds and createInfo. The
 * owner end links the kind back to its GUIElementComponent, and code elsewhere reads the bounds
 * through that component, as the combo widget does when deciding on a null entry.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.ElementComponentKindInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class GUIElementComponentKind extends ObjectOfClass
{

	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponentKind";
	public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	public static final class FQPropertyNames
	{
		public static final String owner = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponentKind::owner";

		private FQPropertyNames() {} // hide
	}

	public static final class PROPERTIES
	{
		public static final IProperty owner = Repository.getRepository().getProperty(
				FQPropertyNames.owner);

		private PROPERTIES() {} // hide
	}

	// TYPE INFO END

	@Deprecated
	protected GUIElementComponentKind(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIElementComponentKind(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	@Deprecated
	public GUIElementComponentKind()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	/**
	 * Lower and upper multiplicity bounds; the combo widget treats the pair 0..1 as a single
	 * optional value and adds a null entry for it.
	 */
	public abstract int getLowerBound();
	public abstract int getUpperBound();

	/**
	 * An empty default, so subclasses without extra rules need not override it.
	 */
	public void validate()
	{
	}

	/**
	 * Points back to the component that holds this kind on its kind end.
	 */
	@Deprecated
	public IAssociationEndInstance<GUIElementComponent> owner =
		new ZaldaToAssociationEndInstance<GUIElementComponent>(this,
			FQPropertyNames.owner);

	/**
	 * Each subclass returns its own info type for the client.
	 */
	public abstract ElementComponentKindInfo createInfo();
}
