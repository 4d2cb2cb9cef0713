/*
 * Describes the combo-box widget of an element component and builds its ComboWidgetInfo for the
 * client. The only content it adds is an optional null entry, chosen from the multiplicity bounds
 * of the component's kind. createSpecificInfo passes the owner in, while the static createInfo
 * works on any component given to it.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.ComboWidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUIComboWidget extends GUIHasElementInputWidget
{

	// TYPE INFO BEGIN
	public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIComboWidget";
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
	protected GUIComboWidget(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIComboWidget(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	@Deprecated
	public GUIComboWidget()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	public static ComboWidgetInfo createInfo(GUIElementComponent component)
	{
		ComboWidgetInfo info = new ComboWidgetInfo();
		
		// True only for a single optional value. For example, bounds 0..1 produce a null entry,
		// while 1..1 or 0..5 leave nullElement unset.
		boolean needsNull = component.kind.val().getLowerBound() == 0 &&
			component.kind.val().getUpperBound() == 1;
		
		if(needsNull)
			info.nullElement = ElementInfoFactory.instance().getAndFill((IElement)null, (IElementPresentationProvider)component);
		
		return info;
	}

	@Override
	public ComboWidgetInfo createSpecificInfo()
	{
		return createInfo(getOwner());
	}
	
	public static GUIComboWidget get(GUIElementComponent ec)
	{
		// Fetches the widget end of the component, typed as GUIComboWidget.
		return ec.<GUIComboWidget>getIntegralPart(ec.widget, GUIComboWidget.class);
	}
	
}
