/*
 * Filter component that adds no slots or settings of its own to GUIFilterComponent. It differs
 * only in its type name and in supplying a NullFilterInfo as its client-side description. Its
 * factories set the parent container and can bind an existing slot to the inherited input.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.NullFilterInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUINullFilter extends GUIFilterComponent {
	public static final class PROPERTIES {
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUINullFilter";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUINullFilter(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUINullFilter(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUINullFilter() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	protected ComponentInfo createSpecificInfo(){ return new NullFilterInfo(); }

	/**
	 * Delegates with a null pin, so the new filter's input stays unbound.
	 */
	public static GUINullFilter create(GUIContainerComponent parent) {
		return create(parent, null);
	}

	@Deprecated
	public static GUINullFilter create(GUIContainerComponent parent, ISlot pinInput) {
		// The instance is fully constructed and its request completed before the parent is set or
		// any binding is made.
		GUINullFilter result = new GUINullFilter();
		result.parent.set(parent);
		// The binding runs from pinInput to this filter's input slot.
		if (pinInput != null)
			GUIComponentBinding.create(pinInput, result.input);
		return result;
	}

}
