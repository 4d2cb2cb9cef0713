/*
 * Filter component that carries an integer lower and upper bound, checks them, and copies them
 * into a MultiplicityFilterInfo for the client side. New instances start at 0..1 from the request
 * constructor, and the static factories then overwrite both bounds and may bind an input slot.
 * validate delegates to validateBounds, where an upper bound of -1 is accepted and skips the
 * ordering check. The getters and setters convert between int and the Integer attribute values.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.MultiplicityFilterInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIMultiplicityFilter extends GUIFilterComponent {
	// Constructual Slots
	@Deprecated
	public IAttributeValue<Integer> lowerBound = new ZaldaToAttributeValue<Integer>(GUIMultiplicityFilter.FQPropertyNames.lowerBound,this);
	@Deprecated
	public IAttributeValue<Integer> upperBound = new ZaldaToAttributeValue<Integer>(GUIMultiplicityFilter.FQPropertyNames.upperBound,this);


	public static final class PROPERTIES {
		public static final IProperty lowerBound = Repository.getRepository().getProperty(GUIMultiplicityFilter.FQPropertyNames.lowerBound);
		public static final IProperty upperBound = Repository.getRepository().getProperty(GUIMultiplicityFilter.FQPropertyNames.upperBound);
		private PROPERTIES() {}
	}
	public static final class FQPropertyNames {
		public static final String lowerBound = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIMultiplicityFilter::lowerBound";
		public static final String upperBound = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIMultiplicityFilter::upperBound";
		private FQPropertyNames() {}
	}

	// Type
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIMultiplicityFilter";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(GUIMultiplicityFilter.FQ_TYPE_NAME);

	// Constructor
	@Deprecated
	protected GUIMultiplicityFilter(IObjectID objID){
		super(objID);
	}

	@Deprecated
	protected GUIMultiplicityFilter(ZaldaToCreateInstanceRequest req) {
		super(req);
		// Both slots already exist here because field initialisers ran right after super(req);
		// these defaults give every request-built filter the range 0..1 until a factory or setter
		// replaces it.
		this.lowerBound.set(Integer.valueOf(0));
		this.upperBound.set(Integer.valueOf(1));

	}

	public GUIMultiplicityFilter() {
		this(new ZaldaToCreateInstanceRequest(GUIMultiplicityFilter.FQ_TYPE_NAME));
		this.constructor();
		this.completeRequest();
	}

	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Deprecated
	@Override
	public void validate() {
		validateBounds(lowerBound, upperBound);
	}

	@Deprecated
	public static void validateBounds(IAttributeValue<Integer> lowerBound, IAttributeValue<Integer> upperBound) {
		int l = Integer.intValue(lowerBound);
		int u = Integer.intValue(upperBound);
		if (l < 0)
			throw new IllegalComponentStateException(lowerBound.getOwnerInstance(), "Lower bound must be greater or equal than 0");
		if (u < -1)
			throw new IllegalComponentStateException(lowerBound.getOwnerInstance(), "Upper bound must be greater or equal than -1");
		if (u != -1)
			if (l > u)
				throw new IllegalComponentStateException(lowerBound.getOwnerInstance(), "Lower bound must be less or equal than upper bound");
	}

	/**
	 * fillInfo casts to MultiplicityFilterInfo, which matches the object this method supplies; any
	 * other info type would throw ClassCastException at that cast.
	 */
	protected ComponentInfo createSpecificInfo() { return new MultiplicityFilterInfo(); };
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		MultiplicityFilterInfo info = (MultiplicityFilterInfo)componentInfo;
		info.lowerBound = Integer.intValue(this.lowerBound);
		info.upperBound = Integer.intValue(this.upperBound);
	}

	/**
	 * No input slot is passed, so no binding is made; the bounds are stored as given and are not
	 * validated here.
	 */
	public static GUIMultiplicityFilter create(GUIContainerComponent parent, int lowerBound, int upperBound) {
		return create(parent, null, lowerBound, upperBound);
	}

	/**
	 * Fixed pair (0,0), whereas createIsNotEmpty uses (1,-1), the form that lifts the upper limit
	 * in validateBounds.
	 */
	public static GUIMultiplicityFilter createIsEmpty(GUIContainerComponent parent) {
		return create(parent, null, 0, 0);
	}

	public static GUIMultiplicityFilter createIsNotEmpty(GUIContainerComponent parent) {
		return create(parent, null, 1, -1);
	}

	@Deprecated
	public static GUIMultiplicityFilter create(GUIContainerComponent parent, ISlot pinInput, int lowerBound, int upperBound) {
		// The no-arg constructor sets 0..1 first; the two set calls below replace those defaults
		// after the parent is assigned.
		GUIMultiplicityFilter result = new GUIMultiplicityFilter();
		result.parent.set(parent);
		// A null pin leaves the input slot unbound.
		if (pinInput != null)
			GUIComponentBinding.create(pinInput, result.input);
		result.lowerBound.set(Integer.valueOf(lowerBound));
		result.upperBound.set(Integer.valueOf(upperBound));
		return result;
	}

	@Deprecated
	public static GUIMultiplicityFilter createIsEmpty(GUIContainerComponent parent, ISlot pinInput) {
		return create(parent, pinInput, 0, 0);
	}

	@Deprecated
	public static GUIMultiplicityFilter createIsNotEmpty(GUIContainerComponent parent, ISlot pinInput) {
		return create(parent, pinInput, 1, -1);
	}

	/**
	 * The getters read through intValueSafe, while validateBounds and fillInfo use intValue.
	 */
	public int getLowerBound(){ return Integer.intValueSafe(this.lowerBound); }
	public void setLowerBound(int value){ this.lowerBound.set(Integer.valueOf(value)); }
	public int getUpperBound(){ return Integer.intValueSafe(this.upperBound); }
	public void setUpperBound(int value){ this.upperBound.set(Integer.valueOf(value)); }


}
