/*
 * Holds a list of model elements as the input of a GUI element component and turns it into a
 * CollectionInputInfo for the client. Elements are stored on the collection association end as
 * ElementDescriptor wrappers. create wraps each element on the way in, and getCollection unwraps
 * them on the way out. createInfo passes the unwrapped list, together with the component on the
 * inherited owner end, to ElementInfoFactory.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.List;

import rs.sol.zaldato.client.common.info2.CollectionInputInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUICollectionInput extends GUIElementInput
{

	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUICollectionInput";
	/**
	 * Resolved from the repository by FQ_TYPE_NAME when the class loads, so the string and the
	 * model class must name the same thing.
	 */
	public final static IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			FQ_TYPE_NAME);

	public static final class FQPropertyNames
	{
		public static final String collection = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUICollectionInput::collection";

		private FQPropertyNames() {} // hide
	}

	public static final class PROPERTIES
	{
		public static final IProperty collection = Repository.getRepository().getProperty(
				FQPropertyNames.collection);

		private PROPERTIES() {} // hide
	}

	// TYPE INFO END

	@Deprecated
	protected GUICollectionInput(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUICollectionInput(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	@Deprecated
	public GUICollectionInput()
	{
		// Order matters here: the chained constructors run first and initialize fields such as
		// collection, and only then do constructor() and completeRequest() run.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	public List<IElement> getCollection()
	{
		// Reads the descriptors held on the association end and converts them back to the elements
		// they describe.
		return ElementDescriptor.getElements(collection.read());
	}

	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> collection =
		new ZaldaToAssociationEndInstance<ElementDescriptor>(this,
			FQPropertyNames.collection);

	public static CollectionInputInfo createInfo(
			GUIComponent component,
			List<? extends IElement> collection)
	{
		CollectionInputInfo info = new CollectionInputInfo();
		// Each element is filled with the given component as its presentation context.
		info.collection = ElementInfoFactory.instance().getAndFill(collection, component);
		return info;
	}

	@Override
	public CollectionInputInfo createInfo()
	{
		return createInfo(getOwner(), getCollection());
	}

	public static GUICollectionInput get(GUIElementComponent ec)
	{
		// Fetches the input end of the element component, typed as GUICollectionInput, through
		// getIntegralPart.
		return ec.<GUICollectionInput> getIntegralPart(ec.input, GUICollectionInput.class);
	}

	public static GUICollectionInput create(List<? extends IElement> list)
	{
		GUICollectionInput result = new GUICollectionInput();
		// An empty list yields an input whose collection is empty; each element is wrapped in a
		// new ElementDescriptor before it is added.
		for (IElement el : list)
			result.collection.add(ElementDescriptor.create(el));
		return result;
	}

	@Override
	public void updateInfo(Object info)
	{
		throw new RuntimeException("Update info should be implemented!");
	}
	
}
