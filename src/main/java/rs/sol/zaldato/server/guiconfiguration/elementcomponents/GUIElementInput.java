/*
 * Abstract base for the source of values shown by an element component, sent to the client as
 * ElementInputInfo. A newly created instance starts with its refresh attribute set to the text
 * Void. It is tied to its GUIElementComponent through the owner end, and subclasses reach that
 * component through getOwner when building their info. Inputs are created before being attached,
 * as in GUIEdit, so getOwner is only useful once the owner end has been set.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.ElementInputInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.construction.IUpdatable;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class GUIElementInput extends ObjectOfClass implements IUpdatable
{

	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementInput";
	public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	public static final class FQPropertyNames
	{
		public static final String refresh = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementInput::refresh";
		public static final String owner = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementInput::owner";

		private FQPropertyNames() {} // hide
	}

	public static final class PROPERTIES
	{
		public static final IProperty refresh = Repository.getRepository().getProperty(
				FQPropertyNames.refresh);
		public static final IProperty owner = Repository.getRepository().getProperty(
				FQPropertyNames.owner);

		private PROPERTIES() {} // hide
	}

	// TYPE INFO END

	@Deprecated
	protected GUIElementInput(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIElementInput(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	@Deprecated
	public GUIElementInput()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	public void validate()
	{
	}

	/**
	 * Field initializers run inside the chained constructor, before the no-argument constructor
	 * calls constructor(), so refresh already exists when it is set there.
	 */
	@Deprecated
	public IAttributeValue<Text> refresh = new ZaldaToAttributeValue<Text>(
		FQPropertyNames.refresh,this);

	@Override
	public void constructor()
	{
		super.constructor();
		// Runs after the parent's setup and gives every newly created input the same starting
		// refresh value; the IObjectID constructor does not call constructor(), so it skips this
		// step.
		refresh.set(Text.fromString("Void"));
	}

	@Deprecated
	public IAssociationEndInstance<GUIElementComponent> owner =
		new ZaldaToAssociationEndInstance<GUIElementComponent>(this,
			FQPropertyNames.owner);

	public GUIElementComponent getOwner()
	{
		// Reads the owner end directly; GUICollectionInput uses the result as the presentation
		// component in createInfo.
		return owner.val();
	}

	/**
	 * Each subclass returns its own info type.
	 */
	public abstract ElementInputInfo createInfo();

}
