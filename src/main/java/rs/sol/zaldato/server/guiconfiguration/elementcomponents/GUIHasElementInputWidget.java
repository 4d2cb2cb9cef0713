package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Base of the widgets that choose among the elements given by the component's input (combo,
 * suggest and multiple-element widgets). An element component with such a widget must have an
 * input.
 */
@Deprecated
public abstract class GUIHasElementInputWidget extends GUIWidget
{

	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIHasElementInputWidget";
	/**
	 * Resolved from the repository when the class is loaded, so the model must already hold this
	 * type name by then.
	 */
	public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	public static final class FQPropertyNames
	{

		private FQPropertyNames() {} // hide
	}

	public static final class PROPERTIES
	{

		private PROPERTIES() {} // hide
	}

	// TYPE INFO END

	@Deprecated
	protected GUIHasElementInputWidget(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIHasElementInputWidget(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	@Deprecated
	public GUIHasElementInputWidget()
	{
		// Starts a creation request for this type, initialises the object with constructor(), and
		// only then lets completeRequest() end the request.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
}
